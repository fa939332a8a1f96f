package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/**
 * The focal manipulator: one focus slot. Starting an upgrade charges the player's experience at
 * once; the aspect cost is then drawn from the vis network, and the upgrade is applied when it is
 * paid. Changing the focus drops a payment in progress.
 */
public class FocalManipulatorBlockEntity extends BlockEntity implements Container {
    /** Most of one aspect taken from the network in one draw. */
    static final int DRAW = 100;
    /** Ticks between draws. */
    static final int INTERVAL = 5;

    private ItemStack focus = ItemStack.f_41583_;
    private final List<Integer> queue = new ArrayList<>();
    private AspectAmounts remaining = new AspectAmounts();
    private int size;
    private int rank;
    private int counter;

    public FocalManipulatorBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.FOCAL_MANIPULATOR_ENTITY.get(), pos, state);
    }

    /**
     * The aspect cost of one upgrade at a rank: the upgrade's aspect in its primals, 200 of each
     * at rank 1 and doubling with every rank.
     */
    public static AspectAmounts cost(FocusUpgrade upgrade, int rank) {
        AspectCatalog catalog = TCAspects.catalog();
        // 200 at rank 1, 800 at rank 3, 3200 at rank 5. Only meaningful for rank 1 and up.
        int amount = 200 << (rank - 1);
        AspectAmounts primals = catalog.toPrimals(
                new AspectAmounts().add(catalog.require(upgrade.aspect), 1), AspectCatalog.Reduction.MAXIMUM);
        AspectAmounts cost = new AspectAmounts();
        // Each primal the aspect reduces to is charged the full amount, however many times it
        // appears in the reduction.
        for (Aspect primal : primals.aspects()) cost.add(primal, amount);
        return cost;
    }

    /**
     * Starts the upgrade with this id on the focus in the slot. Refused while a payment is in
     * progress, for an upgrade the focus does not offer now, or for a survival player without the
     * experience; nothing is charged when refused.
     */
    public boolean start(Player player, int id) {
        // One upgrade at a time; a second start waits until the first is paid or dropped.
        if (!queue.isEmpty()) return false;
        FocalUpgradePlan plan = FocalUpgradePlan.create(focus, List.of(id), player);
        if (plan == null) return false;
        int points = FocalUpgradePlan.experiencePoints(plan.experience());
        boolean creative = player.m_150110_().f_35937_;
        // Checked before charging, so a refusal costs nothing.
        if (!creative && FocalUpgradePlan.availablePoints(player) < points) return false;
        if (!creative) player.m_6756_(-points);
        // The rank is taken before the upgrade is applied, so it is the rank being bought.
        rank = ((WandFocusItem) focus.m_41720_()).nextRank(focus);
        queue.add(id);
        // Copied so draining does not change the plan.
        remaining = plan.cost().copy();
        size = (int) remaining.total();
        counter = 0;
        m_6596_();
        return true;
    }

    /** Every INTERVAL ticks draws up to DRAW of each owed aspect, and applies the paid upgrade. */
    public void tick() {
        if (queue.isEmpty() || f_58857_ == null) return;
        // With the counter reset at start, draws fall on ticks 5, 10, 15 and so on. A
        // 200-per-primal cost that the network fully supplies is paid on tick 10.
        if (++counter % INTERVAL != 0) return;
        for (Aspect aspect : remaining.aspects()) {
            int taken = VisNetwork.drain(f_58857_, f_58858_, aspect, Math.min(DRAW, remaining.amount(aspect)));
            // Partial draws are kept; a short network just slows the payment.
            if (taken > 0) remaining.remove(aspect, taken);
        }
        if (remaining.isEmpty()) {
            // The upgrades go onto a copy, and the slot only changes once all of them are applied.
            ItemStack upgraded = focus.m_41777_();
            WandFocusItem item = (WandFocusItem) upgraded.m_41720_();
            for (int id : queue) {
                // Each upgrade reads its rank from the copy as it stands. Ids with no upgrade are
                // skipped.
                FocusUpgrade.byId(id).ifPresent(upgrade -> item.applyUpgrade(upgraded, upgrade, item.nextRank(upgraded)));
            }
            focus = upgraded;
            cancel();
        }
        m_6596_();
    }

    /** What is still owed of the upgrade in progress. */
    public AspectAmounts remaining() {
        return remaining;
    }

    /** The whole aspect cost of the upgrade in progress; 0 when idle. */
    public int size() {
        return size;
    }

    /** The rank the upgrade in progress takes. */
    public int rank() {
        return rank;
    }

    /** Ids of the upgrades being paid for. */
    public List<Integer> queue() {
        // A copy, so callers cannot change what is being paid for.
        return List.copyOf(queue);
    }

    private void cancel() {
        queue.clear();
        remaining = new AspectAmounts();
        size = 0;
        rank = 0;
        counter = 0;
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return focus.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? focus : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // The slot holds a single item, so any positive count takes the whole focus.
        if (slot != 0 || count <= 0 || focus.m_41619_()) return ItemStack.f_41583_;
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack taken = m_8020_(slot);
        // Taking the focus goes through setItem, so it also drops any payment in progress.
        if (slot == 0) m_6836_(0, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot != 0) return;
        // Experience and aspects already paid are not returned.
        focus = stack;
        // Whatever was being paid for belonged to the old focus.
        cancel();
        m_6596_();
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return slot == 0 && stack.m_41720_() instanceof WandFocusItem;
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only while this block entity is still in the level and the player is within 8 blocks of
        // its centre (64 squared).
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
    }

    @Override
    public void m_6211_() {
        // Clearing also drops any payment in progress.
        m_6836_(0, ItemStack.f_41583_);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        focus = tag.m_128441_("Focus") ? ItemStack.m_41712_(tag.m_128469_("Focus")) : ItemStack.f_41583_;
        // Resetting first leaves the manipulator idle when tags are missing. The tick counter
        // starts again from 0 after a load.
        cancel();
        for (int id : tag.m_128465_("Queue")) queue.add(id);
        remaining = AspectNbt.read(tag, "Remaining", TCAspects.catalog()).amounts();
        size = tag.m_128451_("Size");
        rank = tag.m_128451_("Rank");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!focus.m_41619_()) tag.m_128365_("Focus", focus.m_41739_(new CompoundTag()));
        tag.m_128385_("Queue", queue.stream().mapToInt(Integer::intValue).toArray());
        AspectNbt.write(tag, "Remaining", remaining);
        tag.m_128405_("Size", size);
        tag.m_128405_("Rank", rank);
    }
}
