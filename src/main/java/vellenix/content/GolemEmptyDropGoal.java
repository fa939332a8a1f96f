/*
 * When the golem carries items and its navigation passes the m_26571_ check, throws the whole
 * carried stack as an item entity toward a coloured marker that has no inventory. The marker must
 * be within reach 4 and must not be the home inventory. target() both gates the goal and picks the
 * spot. m_8056_ spawns the item.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class GolemEmptyDropGoal extends Goal {
    private final GolemWorkHost host;
    private int ticks;

    public GolemEmptyDropGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    private BlockPos target() {
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level) ||
            host.carried().m_41619_() || !host.mob().m_21573_().m_26571_()) return null;
        // Filter colours are tried in order, then markers, and the first match wins; colour -1
        // matches any marker.
        for (byte color : host.filters().matchingColors(host.carried(), host.configuration()))
            for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
                if ((color == -1 || marker.color() == color) && !GolemInventoryViews.exists(level, marker.pos()) && GolemWorkRange.reaches(host, marker.pos(), 4) && !marker.pos().equals(host.homeInventory()))
                    return marker.pos();
            }
        return null;
    }

    @Override
    public boolean m_8036_() {
        return target() != null;
    }

    @Override
    public void m_8056_() {
        ticks = 200;
        var pos = target();
        if (pos == null || !(host.mob().m_9236_() instanceof ServerLevel level)) return;
        var mob = host.mob();
        // Spawned at mid-height with a copy of the carried stack. Example: a marker at x 13 with
        // the golem at x 10.5 gives an x velocity of (13.5 - 10.5) / 3 = 1.0.
        var item = new ItemEntity(level, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2, mob.m_20189_(), host.carried().m_41777_());
        // Velocity is the offset over 3, so farther markers get a proportionally harder throw,
        // plus 0.1 upward.
        item.m_20334_((pos.m_123341_() + .5 - mob.m_20185_()) / 3,
            .1 + (pos.m_123342_() + .5 - item.m_20186_()) / 3,
            (pos.m_123343_() + .5 - mob.m_20189_()) / 3);
        item.m_32010_(10);
        // The carried stack is cleared and action() reported only when the level accepts the
        // entity.
        if (level.m_7967_(item)) {
            host.carried(ItemStack.f_41583_);
            host.action();
        }
    }

    @Override
    public boolean m_8045_() {
        // After a successful throw the carried stack is empty, so target() is null and the goal
        // ends at once. The 200-tick budget only bounds the wait after a failed spawn.
        return ticks > 0 && m_8036_();
    }

    @Override
    public void m_8037_() {
        ticks--;
    }
}
