// Stand-in for the game's WrappedGoal: a goal as its selector holds it, with its priority and
// whether it runs.
package net.minecraft.world.entity.ai.goal;

/**
 * Unlike the game's wrapper, equality stays Object identity rather than comparing the wrapped
 * goals.
 */
public class WrappedGoal extends Goal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** getGoal */
    public Goal m_26015_() {
        return goal;
    }

    /** getPriority */
    public int m_26012_() {
        return priority;
    }

    /** isRunning */
    public boolean m_7620_() {
        return running;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public boolean m_6767_() {
        return goal.m_6767_();
    }

    @Override
    public void m_8056_() {
        running = true;
        goal.m_8056_();
    }

    @Override
    public void m_8041_() {
        running = false;
        goal.m_8041_();
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public java.util.EnumSet<Flag> m_7684_() {
        return goal.m_7684_();
    }
}
