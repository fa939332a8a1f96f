package vellenix.content;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** A golem whose home has no inventory sets what it brought down on the home block. */
public class GolemHomeDropGoal extends Goal {
    private final GolemWorkHost host;

    public GolemHomeDropGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Runs only while carrying something, idle near home, and on work-delay ticks. Math.max(1,
        // …) keeps a zero delay from dividing by zero. Homes that do have an inventory are left to
        // other goals.
        return host.mob().m_9236_() instanceof ServerLevel level && !host.carried().m_41619_() && host.nearHomeAndIdle()
                && host.mob().f_19797_ % Math.max(1, host.workDelay()) == 0
                && !GolemInventoryViews.exists(level, host.homeInventory());
    }

    /** One-shot: the drop happens on start. */
    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        var home = host.home();
        // The item is spawned at the centre of the home block from a copy of the carried stack.
        var item = new ItemEntity(level, home.m_123341_() + .5, home.m_123342_() + .5, home.m_123343_() + .5, host.carried().m_41777_());
        // A long pickup delay keeps a gathering golem from taking its own delivery straight back.
        item.m_32010_(200);
        // The carried stack is cleared only once the spawn succeeds. A refused spawn leaves the
        // golem still holding it.
        if (level.m_7967_(item)) {
            host.carried(ItemStack.f_41583_);
            host.transport().progress();
            host.action();
        }
    }
}
