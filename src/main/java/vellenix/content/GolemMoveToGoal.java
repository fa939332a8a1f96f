package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;

/**
 * Walks the golem to where its next piece of work waits, which each core's travel goal names; the
 * work goals take over once it is within reach.
 */
public abstract class GolemMoveToGoal extends MoveToBlockGoal {
    protected final GolemWorkHost host;
    private int ticks;

    protected GolemMoveToGoal(GolemWorkHost host) {
        // The search range of 0 leaves the block search unused; the target comes from
        // destination() instead.
        super(host.mob(), host.navigationSpeed(), 0);
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Where to go, or null when there is nothing to fetch or deliver. */
    protected abstract BlockPos destination();

    @Override
    public boolean m_8036_() {
        // Starts only when no path is being followed and on a work-delay tick. Math.max(1, …)
        // keeps a zero delay from dividing by zero.
        if (!host.workEnabled() || !f_25598_.m_21573_().m_26571_()
                || f_25598_.f_19797_ % Math.max(1, host.workDelay()) != 0) return false;
        BlockPos target = destination();
        // A target already within reach needs no walk.
        if (target == null || GolemWorkRange.reaches(host, target)) return false;
        f_25602_ = target;
        return true;
    }

    @Override
    public void m_8056_() {
        // A walk that makes no headway for 30 seconds is given up, so the golem can choose again.
        ticks = 600;
        // The path may end one block short of the target. Without a path, navigation stays done
        // and canContinue fails on the next check.
        var path = f_25598_.m_21573_().m_7864_(f_25602_, 1);
        if (path != null) f_25598_.m_21573_().m_26536_(path, host.navigationSpeed());
    }

    @Override
    public boolean m_8045_() {
        // The walk ends on reaching the target, when navigation finishes, when time runs out, or
        // when work is disabled.
        return host.workEnabled() && ticks > 0 && !f_25598_.m_21573_().m_26571_() && !GolemWorkRange.reaches(host, f_25602_);
    }

    @Override
    public void m_8037_() {
        ticks--;
        f_25598_.m_21563_().m_24950_(f_25602_.m_123341_() + .5, f_25602_.m_123342_() + .5, f_25602_.m_123343_() + .5, 30, 30);
        // The speed is set again every tick so the navigation speed is kept up throughout.
        f_25598_.m_21573_().m_26517_(host.navigationSpeed());
    }

    @Override
    public void m_8041_() {
        f_25598_.m_21573_().m_26573_();
    }
}
