/*
 * Hands an empty, sorting or use golem's leftover cargo back to the home inventory when it no
 * longer has a valid target. The start check tries the insert with false and the start repeats it
 * with true, keeping what comes back as the new cargo, then holds the home container open for five
 * ticks before the stop step closes it.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

/**
 * Puts back into the home inventory what a golem took out but can no longer deliver or use, such
 * as an item whose last marked target was removed. Cores that deliver to home leave this to the
 * place goal.
 */
public class GolemHomeReplaceGoal extends Goal {
    private final GolemWorkHost host;
    /**
     * Ticks left to hold the container open; at zero the goal ends.
     */
    private int chestTicks;
    /**
     * The position opened on start, or null, so the stop step closes that one block.
     */
    private BlockPos opened;

    public GolemHomeReplaceGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public boolean m_8036_() {
        GolemCoreType core = host.configuration().core();
        if (core != GolemCoreType.EMPTY && core != GolemCoreType.SORTING && core != GolemCoreType.USE) return false;
        // A work delay of 0 or 1 passes every tick; a delay of 20 passes only on ticks whose count
        // is a multiple of 20.
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || host.carried().m_41619_() || !host.nearHomeAndIdle()
                || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0 || host.transport().validTarget(host.carried()))
            return false;
        return !ItemStack.m_41728_(GolemItemTransfer.insert(level, host.homeInventory(), host.homeFacing(), host.carried(), false), host.carried());
    }

    @Override
    public void m_8056_() {
        // Reset first, so a start that moves nothing ends at once.
        chestTicks = 0;
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        var rest = GolemItemTransfer.insert(level, host.homeInventory(), host.homeFacing(), host.carried(), true);
        // An unchanged stack means none of the cargo went in.
        if (ItemStack.m_41728_(rest, host.carried())) return;
        host.carried(rest);
        host.openInventory(opened = host.homeInventory());
        chestTicks = 5;
    }

    @Override
    public boolean m_8045_() { return host.workEnabled() && chestTicks > 0; }

    @Override
    public void m_8037_() { chestTicks--; }

    @Override
    public void m_8041_() {
        if (opened != null) {
            host.closeInventory(opened);
            opened = null;
        }
    }
}
