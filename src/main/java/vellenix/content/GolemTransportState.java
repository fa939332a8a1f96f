/*
 * Tracks what a golem carries in order to detect stalled work, and keeps a short-lived list of
 * item stacks that found no destination. tickCargo compares the carried item, fluid and essentia
 * against snapshots and counts unchanged calls until recovery triggers; progress resets that
 * count. findTarget decides per core whether an item has somewhere to go and, on failure, records
 * a timeout through reject. needed, validTarget and first then skip matching stacks until that
 * timeout passes.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.IItemHandler;

import vellenix.aspect.Aspect;
import vellenix.config.TCConfig;

public class GolemTransportState {
    private final GolemWorkHost host;
    private record Timeout(ItemStack stack, long until) {}
    private final List<Timeout> timeouts = new ArrayList<>();
    private ItemStack lastCargo = ItemStack.f_41583_;
    private FluidStack lastFluid = FluidStack.EMPTY;
    private Aspect lastEssentia;
    private int lastEssentiaAmount;
    private int stalledTicks;

    public GolemTransportState(GolemWorkHost host) { this.host = host; }

    public void progress() { this.stalledTicks = 0; }

    public void tickCargo() {
        if (!(this.host.mob().m_9236_() instanceof ServerLevel) || !this.host.workEnabled()) {
            this.stalledTicks = 0;
            return;
        }
        ItemStack item = this.host.carried();
        FluidStack fluid = this.host.fluid();
        // Any difference in the item, in the fluid's type, tag or amount, or in the essentia type
        // or amount counts as progress and restarts the count.
        if (!ItemStack.m_41728_(item, this.lastCargo) || !FluidStack.areFluidStackTagsEqual(fluid, this.lastFluid)
                || fluid.getFluid() != this.lastFluid.getFluid()
                || fluid.getAmount() != this.lastFluid.getAmount()
                || !Objects.equals(this.lastEssentia, this.host.essentia())
                || this.lastEssentiaAmount != this.host.essentiaAmount()) {
            // Copies keep the snapshot from changing along with the live carried stacks.
            this.lastCargo = item.m_41777_();
            this.lastFluid = fluid.copy();
            this.lastEssentia = this.host.essentia();
            this.lastEssentiaAmount = this.host.essentiaAmount();
            this.stalledTicks = 0;
            return;
        }
        // Only a golem with a task that is away from home, not idle, or holding anything is
        // counted as stalled. An idle golem at home with nothing carried resets the count.
        if (this.host.configuration().hasTask() && (!this.host.nearHomeAndIdle()
                || !item.m_41619_() || !fluid.isEmpty() || this.host.essentiaAmount() != 0)) {
            // After 2400 consecutive unchanged calls, a GolemEntity host is sent to
            // recoverStalledTask; other hosts keep counting without any recovery.
            if (++this.stalledTicks >= 2400 && this.host instanceof GolemEntity golem) {
                golem.recoverStalledTask();
                this.stalledTicks = 0;
            }
            return;
        }
        this.stalledTicks = 0;
    }

    public boolean timedOut(ItemStack item) {
        long now = this.host.mob().m_9236_().m_46467_();
        this.timeouts.removeIf(timeout -> timeout.until() <= now);
        return this.timeouts.stream().anyMatch(timeout ->
                GolemItemMatching.matches(timeout.stack(), item, false, false, false));
    }

    private boolean reject(ItemStack item) {
        // The ignore period is converted from milliseconds to 50 ms ticks, rounding up with a
        // floor of one tick. For example, 3000 ms gives 3049 / 50 = 60 ticks, and 0 ms gives 0,
        // which becomes 1. An item that is already timed out does not get a second entry.
        if (!this.timedOut(item)) this.timeouts.add(new Timeout(item.m_41777_(),
                this.host.mob().m_9236_().m_46467_()
                + Math.max(1L, (TCConfig.SERVER.golemIgnoreMilliseconds() + 49L) / 50L)));
        return false;
    }

    /**
     * null means the core requests no items or the filters need none. An empty list means the home
     * inventory was unavailable or no candidate matched.
     */
    public List<ItemStack> needed() {
        List<ItemStack> candidates;
        GolemCoreType core = this.host.configuration().core();
        if (core == GolemCoreType.EMPTY || core == GolemCoreType.USE) {
            candidates = this.host.filters().itemsNeeded(this.host.configuration().upgrades(5) > 0);
            if (candidates.isEmpty()) return null;
        }
        else if (core == GolemCoreType.SORTING) {
            if (!(this.host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
            var handler = GolemInventoryViews.single(level, this.host.homeInventory(), this.host.homeFacing());
            if (handler == null) return List.of();
            candidates = new ArrayList<>();
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (!stack.m_41619_()) candidates.add(stack.m_41777_());
            }
        }
        else return null;
        List<ItemStack> matches = new ArrayList<>();
        // findTarget may add timeouts for items with no destination, so a repeated call skips
        // those items until they expire.
        for (ItemStack item : candidates) if (!this.timedOut(item) && this.findTarget(item)) matches.add(item);
        return matches;
    }

    public boolean validTarget(ItemStack item) { return !this.timedOut(item) && this.findTarget(item); }

    public boolean findTarget(ItemStack item) {
        if (this.host.mob().m_9236_() instanceof ServerLevel level) {
            GolemCoreType core = this.host.configuration().core();
            if (core == GolemCoreType.USE) {
                for (byte color : this.host.filters().matchingColors(item, this.host.configuration()))
                    for (GolemMarker marker : this.host.markers().inDimension(level.m_46472_().m_135782_())) {
                        // A colour of -1 accepts any marker. The marker's m_46859_ state must
                        // equal toggle(0), and the block on the marked face's side must pass both
                        // m_46805_ and m_46859_.
                        if ((color != -1 && marker.color() != color) || !level.m_46805_(marker.pos())
                                || level.m_46859_(marker.pos()) != this.host.configuration().toggle(0)) continue;
                        BlockPos from = marker.pos().m_121945_(marker.face());
                        if (level.m_46805_(from) && level.m_46859_(from)) return true;
                    }
            } else if (core == GolemCoreType.EMPTY || core == GolemCoreType.SORTING) {
                List<Byte> colors = this.host.filters().matchingColors(item, this.host.configuration());
                double range = this.host.configuration().range();
                for (byte color : colors)
                    for (BlockPos pos : GolemMarkedInventories.withRoom(this.host, item, color)) {
                        if (GolemInventoryViews.same(level, pos, this.host.homeInventory())
                                || this.host.mob().m_20182_().m_82557_(Vec3.m_82512_(pos)) > range * range) continue;
                        if (core == GolemCoreType.EMPTY) return true;
                        // SORTING also needs a marked face where a simulated extract of this item
                        // returns a non-empty stack.
                        for (Direction face : this.host.markers().faces(pos, level.m_46472_().m_135782_(), (byte) -1))
                            if (!GolemItemTransfer.extract(
                                    GolemInventoryViews.single(level, pos, face),
                                    item, item.m_41613_(), this.host.configuration(), false).m_41619_()) return true;
                    }
                // EMPTY also accepts a matching marker within range of home, rather than of the
                // golem, where GolemInventoryViews.exists reports no inventory.
                if (core == GolemCoreType.EMPTY) for (byte color : colors)
                    for (GolemMarker marker : this.host.markers().inDimension(level.m_46472_().m_135782_()))
                        if ((color == -1 || marker.color() == color) && !marker.pos().equals(this.host.homeInventory())
                                && marker.pos().m_123331_(this.host.home()) <= range * range
                                && !GolemInventoryViews.exists(level, marker.pos())) return true;
            }
            return this.reject(item);
        }
        return false;
    }

    public ItemStack first(IItemHandler inventory, boolean execute) {
        // Returns an empty stack when there is no inventory or no carry space. With execute false,
        // extractItem only simulates the extraction.
        if (inventory == null || this.host.carrySpace() <= 0) return ItemStack.f_41583_;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (stored.m_41619_() || this.timedOut(stored)) continue;
            ItemStack extracted = inventory.extractItem(slot, this.host.carrySpace(), !execute);
            if (!extracted.m_41619_()) return extracted;
        }
        return ItemStack.f_41583_;
    }
}
