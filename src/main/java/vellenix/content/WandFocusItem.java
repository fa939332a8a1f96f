package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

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
        return ItemStack.m_41712_(tag.m_128469_(FOCUS));
    }

    /** Ranks of the upgrade with this id. */
    public int upgradeLevel(ItemStack focus, int id) {
        var tag = focus.m_41783_();
        if (tag == null) return 0;
        int level = 0;
        for (int upgrade : tag.m_128465_(UPGRADES)) if (upgrade == id) level++;
        return level;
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
}
