/*
 * A golem goal that unloads its carried stack into the inventory at its home. The eligibility
 * check, run only when the golem is near home, idle and on a work-delay tick, tries an insert with
 * one flag and goes ahead if the remainder differs from what is carried. Starting repeats the
 * insert with the other flag, keeps the remainder, and opens the inventory for five ticks.
 * Stopping closes it.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class GolemHomePlaceGoal extends Goal {
    private final GolemWorkHost host;
    private int chestTicks;
    private BlockPos opened;

    public GolemHomePlaceGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public boolean m_8036_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || host.carried().m_41619_()
                || !host.nearHomeAndIdle()
                || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0)
            return false;
        var inventory = host.homeInventory();
        var remainder = GolemItemTransfer.insert(level, inventory, host.homeFacing(), host.carried(), false);
        // Any difference between the remainder and the carried stack means at least part of it
        // fits.
        return !ItemStack.m_41728_(remainder, host.carried());
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && chestTicks > 0;
    }

    @Override
    public void m_8056_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || host.carried().m_41619_())
            return;
        var inventory = host.homeInventory();
        var remainder = GolemItemTransfer.insert(level, inventory, host.homeFacing(), host.carried(), true);
        if (!ItemStack.m_41728_(remainder, host.carried())) {
            // What did not fit stays carried, so it can be placed on a later run.
            host.carried(remainder);
            host.openInventory(inventory);
            // Stores the inventory's position so that stopping closes the same container.
            opened = inventory.m_7949_();
            chestTicks = 5;
        }
    }

    @Override
    public void m_8037_() {
        // The goal continues only while this five-tick countdown stays positive.
        chestTicks--;
    }

    @Override
    public void m_8041_() {
        // Closes the container only if starting opened one, then clears the stored position so it
        // is not closed twice.
        if (opened != null) {
            host.closeInventory(opened);
            opened = null;
        }
    }
}
