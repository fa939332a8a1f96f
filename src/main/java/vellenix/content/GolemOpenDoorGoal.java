package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Opens the door or gate on the golem's path as it reaches it, and shuts it behind the golem. It
 * takes no flags, so it runs beside whatever walks the golem there.
 */
public class GolemOpenDoorGoal extends Goal {
    private final GolemWorkHost host;
    private BlockPos door;
    private int ticks;

    public GolemOpenDoorGoal(GolemWorkHost host) {
        this.host = host;
    }

    @Override
    public boolean m_8036_() {
        var path = host.mob().m_21573_().m_26570_();
        // A golem with no path, or one whose path is done, has no door to open.
        if (!host.workEnabled() || path == null || path.m_77392_()) return false;
        var level = host.mob().m_9236_();
        // The doorway the golem stands in and the next two steps of the way.
        for (int i = path.m_77399_() - 1; i <= path.m_77399_() + 1 && i < path.m_77398_(); i++) {
            if (i < 0) continue;
            var pos = path.m_77375_(i).m_77288_();
            var state = level.m_8055_(pos);
            // Only a closed, usable door within 1.5 blocks (2.25 squared) counts. The distance
            // uses the golem's own height, so only horizontal distance matters.
            if (GolemDoorNavigation.usable(state) && !state.m_61143_(BlockStateProperties.f_61446_)
                    && host.mob().m_20275_(pos.m_123341_() + .5, host.mob().m_20186_(), pos.m_123343_() + .5) < 2.25) {
                door = pos;
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_8056_() {
        // The door is held open for 20 ticks, then stop decides whether to shut it.
        ticks = 20;
        open(true);
    }

    @Override
    public boolean m_8045_() { return ticks > 0; }

    @Override
    public void m_8037_() { ticks--; }

    @Override
    public void m_8041_() {
        // Shut only once the golem has left the doorway.
        if (!host.mob().m_20183_().equals(door)) open(false);
    }

    private void open(boolean value) {
        var level = host.mob().m_9236_();
        var state = level.m_8055_(door);
        // Nothing is done if the block is no longer a usable door or already in the wanted state.
        if (!GolemDoorNavigation.usable(state) || state.m_61143_(BlockStateProperties.f_61446_) == value) return;
        level.m_7731_(door, state.m_61124_(BlockStateProperties.f_61446_, value), 10);
        // Doors are two blocks tall; the other half follows.
        for (BlockPos other : new BlockPos[]{door.m_7494_(), door.m_7495_()}) {
            var half = level.m_8055_(other);
            // Only a neighbouring block of the same kind counts as the other half.
            if (half.m_60713_(state.m_60734_()) && GolemDoorNavigation.usable(half)) level.m_7731_(other, half.m_61124_(BlockStateProperties.f_61446_, value), 10);
        }
    }
}
