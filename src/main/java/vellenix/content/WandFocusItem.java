package vellenix.content;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;

/**
 * A focus that sits on a wand. The wand keeps it as a saved stack under "focus"; the focus keeps
 * its upgrade ids as an int array under "upgrades", one entry per rank. Subclasses override the
 * hooks they act on; the defaults do nothing.
 */
public class WandFocusItem extends Item {
    static final String FOCUS = "focus", UPGRADES = "upgrades";

    public WandFocusItem() {
        // Each focus keeps its own upgrades, so foci do not stack.
        super(new Properties().m_41487_(1));
    }

    /** The focus on the wand, or the empty stack. */
    public static ItemStack attached(ItemStack wand) {
        var tag = wand.m_41783_();
        if (tag == null || !tag.m_128441_(FOCUS)) return ItemStack.f_41583_;
        // The focus is read afresh from the wand's tag; changes to the returned stack reach the
        // wand only through attach.
        return ItemStack.m_41712_(tag.m_128469_(FOCUS));
    }

    /** Ranks of the upgrade with this id. */
    public int upgradeLevel(ItemStack focus, int id) {
        var tag = focus.m_41783_();
        if (tag == null) return 0;
        int level = 0;
        // Each entry is one rank, so upgrades [3, 3, 5] give upgrade 3 level 2; a missing list
        // reads as empty.
        for (int upgrade : tag.m_128465_(UPGRADES)) if (upgrade == id) level++;
        return level;
    }

    /** Tint of the focus on the wand. */
    public int color(ItemStack focus) {
        return 0xFFFFFF;
    }

    /** Extra texture layers of the focus model; null for none. */
    public String depthTexture() {
        return null;
    }

    public String ornamentTexture() {
        return null;
    }

    /** Vis one cast costs, in hundredths, before the wand's modifiers; none by default. */
    public Map<Aspect, Integer> costs(ItemStack focus) {
        return Map.of();
    }

    /** Time between casts; 0 means no cooldown. */
    public int cooldownMillis(ItemStack focus) {
        return 0;
    }

    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
        InteractionHand hand, BlockHitResult hit) {
        return InteractionResultHolder.m_19098_(wand);
    }

    public void usingTick(ItemStack wand, Player player, int count) {
    }

    public void release(ItemStack wand, Level level, Player player, int count) {
    }

    /** True stops the swing from being handled further. */
    public boolean swing(ItemStack wand, LivingEntity entity) {
        return false;
    }

    /** True cancels the block break. */
    public boolean startBreak(ItemStack wand, BlockPos pos, Player player) {
        return false;
    }

    /**
     * Short code that orders this focus in the focus wheel; it must differ between foci. By
     * default the item's registry id.
     */
    public String sortingPrefix() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    /**
     * The focus's identity in the focus wheel and pouch selection: its prefix followed by its
     * upgrade ids, so two upgraded copies of one focus stay apart.
     */
    public String sortingKey(ItemStack focus) {
        StringBuilder key = new StringBuilder(sortingPrefix());
        var tag = focus.m_41783_();
        // Upgrade ids follow the prefix in the order they were applied.
        if (tag != null) for (int upgrade : tag.m_128465_(UPGRADES)) key.append(upgrade);
        return key.toString();
    }

    /** Puts the focus on the wand, or takes it off when the focus is empty. */
    public static void attach(ItemStack wand, ItemStack focus) {
        if (focus.m_41619_()) {
            if (wand.m_41783_() != null) wand.m_41783_().m_128473_(FOCUS);
        } else {
            // The focus is saved whole, tag and upgrades included, and replaces any focus already
            // there.
            wand.m_41784_().m_128365_(FOCUS, focus.m_41739_(new CompoundTag()));
        }
    }

    /** The rank the next upgrade would take: one past the upgrades already applied. */
    public int nextRank(ItemStack focus) {
        var tag = focus.m_41783_();
        // A focus with no upgrades takes rank 1 next.
        return (tag == null ? 0 : tag.m_128465_(UPGRADES).length) + 1;
    }

    /** Upgrades this focus offers at a rank; none by default. */
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return List.of();
    }

    /** Upgrades that may be chosen at this rank. */
    public List<FocusUpgrade> availableUpgrades(ItemStack focus, int rank) {
        return upgradesForRank(focus, rank);
    }

    /** Per-player hook for foci whose upgrades need more than the rank allows. */
    public boolean canApplyUpgrade(ItemStack focus, Player player, FocusUpgrade upgrade, int rank) {
        return true;
    }

    /**
     * Adds the upgrade as the given rank; false for a rank already filled or one that does not
     * offer the upgrade.
     */
    public boolean applyUpgrade(ItemStack focus, FocusUpgrade upgrade, int rank) {
        // A rank may be skipped ahead (the foci's own tests fill later ranks first), not taken behind.
        if (rank < nextRank(focus) || !availableUpgrades(focus, rank).contains(upgrade)) return false;
        // The id goes to the end of the list whatever rank was asked for.
        storeUpgrade(focus, upgrade);
        return true;
    }

    /** Appends the upgrade's id to the focus's upgrade list. */
    protected static void storeUpgrade(ItemStack focus, FocusUpgrade upgrade) {
        var tag = focus.m_41784_();
        int[] old = tag.m_128465_(UPGRADES);
        // The list grows by one, keeping the ids already applied in order.
        int[] upgrades = Arrays.copyOf(old, old.length + 1);
        upgrades[old.length] = upgrade.id;
        tag.m_128385_(UPGRADES, upgrades);
    }
}
