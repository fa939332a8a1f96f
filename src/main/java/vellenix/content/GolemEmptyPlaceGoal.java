/*
 * Puts the carried stack into a marked inventory other than the home one. m_8036_ finds an
 * inventory and side that would take at least one item. m_8056_ does the insert when within reach
 * 4, opens the inventory and keeps the goal alive for 5 ticks, and m_8041_ closes it. In sorting
 * mode only inventories whose marked side already holds the carried item qualify.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

public class GolemEmptyPlaceGoal extends Goal {
    private final GolemWorkHost host;
    private final boolean sorting;
    private BlockPos destination, opened;
    private Direction side;
    private int chestTicks;

    public GolemEmptyPlaceGoal(GolemWorkHost host) {
        this(host, false);
    }

    public GolemEmptyPlaceGoal(GolemWorkHost host, boolean sorting) {
        this.host = host;
        this.sorting = sorting;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        // Tick on every game tick so the chest-open countdown runs at full rate.
        return true;
    }

    @Override
    public boolean m_8036_() {
        destination = null;
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level) || host.carried().m_41619_()) return false;
        for (var pos : GolemMarkedInventories.positions(host, true))
            if (!GolemInventoryViews.same(level, pos, host.homeInventory()))
                for (byte color : host.filters().matchingColors(host.carried(), host.configuration()))
                    for (var face : host.markers().faces(pos, level.m_46472_().m_135782_(), color)) {
                        var inventory = GolemInventoryViews.single(level, pos, face);
                        // Both calls pass false as a test. The candidate is taken if the remainder
                        // is smaller than the carried count; for example, 16 carried with 10 left
                        // means 6 fit.
                        if ((!sorting || !GolemItemTransfer.extract(inventory, host.carried(), 1, host.configuration(), false).m_41619_()) && GolemItemTransfer.insert(inventory, host.carried(), false).m_41613_() < host.carried().m_41613_()) {
                            destination = pos;
                            side = face;
                            return true;
                        }
                    }
        return false;
    }

    @Override
    public void m_8056_() {
        chestTicks = 0;
        // Out of reach, chestTicks stays 0, so m_8045_ ends the goal right away.
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || destination == null || !GolemWorkRange.reaches(host, destination, 4)) return;
        host.mob().m_21573_().m_26573_();
        var rest = GolemItemTransfer.insert(level, destination, side, host.carried(), true);
        if (rest.m_41613_() < host.carried().m_41613_()) {
            host.carried(rest);
            // Remembered so that m_8041_ closes exactly the inventory that was opened.
            host.openInventory(opened = destination);
            chestTicks = 5;
        }
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && chestTicks > 0;
    }

    @Override
    public void m_8037_() {
        chestTicks--;
    }

    @Override
    public void m_8041_() {
        if (opened != null) {
            // Cleared after closing so that a later stop does not close it twice.
            host.closeInventory(opened);
            opened = null;
        }
    }
}
