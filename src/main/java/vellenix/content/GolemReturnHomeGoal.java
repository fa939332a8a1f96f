/*
 * Walks an idle golem back toward its home block once it strays more than five blocks away. It
 * starts only when work is enabled, navigation is done and the tick matches the work delay, and it
 * runs until the path finishes.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/** An idle golem away from home walks back to it. */
public class GolemReturnHomeGoal extends Goal {
    private final GolemWorkHost host;

    public GolemReturnHomeGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return host.workEnabled() && host.mob().m_21573_().m_26571_()
                && host.mob().f_19797_ % Math.max(1, host.workDelay()) == 0 && !GolemWorkRange.reaches(host, host.home(), 5.0);
    }

    @Override
    public void m_8056_() {
        var home = host.home();
        // Falls back to a direct move to the block centre when no path is found.
        var path = host.mob().m_21573_().m_7864_(home, 0);
        if (path != null) host.mob().m_21573_().m_26536_(path, host.navigationSpeed());
        else host.mob().m_21573_().m_26519_(home.m_123341_() + .5, home.m_123342_(), home.m_123343_() + .5, host.navigationSpeed());
    }

    @Override
    public boolean m_8045_() {
        // Ends when navigation finishes or the golem is paused or made inactive.
        return host.workEnabled() && !host.mob().m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        // Stopping here clears any path left over when the goal ends early.
        host.mob().m_21573_().m_26573_();
    }
}
