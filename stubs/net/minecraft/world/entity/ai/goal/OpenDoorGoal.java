// Stand-in for the game's OpenDoorGoal: a mob whose path leads through a shut door opens it as it
// comes up to it, and shuts it again once it has gone through if it closes doors.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public class OpenDoorGoal extends Goal {
    private final Mob mob;
    private final boolean closeDoor;
    private BlockPos door;
    private int ticks;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean m_8036_() {
        var path = mob.m_21573_().m_26570_();
        // Unlike the game, this stub does not wait for the mob to bump into something before
        // looking for a door.
        if (path == null || path.m_77392_()) {
            return false;
        }
        for (int i = Math.max(0, path.m_77399_() - 1); i <= path.m_77399_() + 1 && i < path.m_77398_(); i++) {
            BlockPos pos = path.m_77375_(i).m_77288_();
            BlockState state = mob.m_9236_().m_8055_(pos);
            if (DoorBlock.m_52817_(state) && !state.m_61143_(DoorBlock.f_52727_)
                    && mob.m_20275_(pos.m_123341_() + 0.5D, mob.m_20186_(), pos.m_123343_() + 0.5D) < 2.25D) {
                door = pos;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return closeDoor && ticks > 0;
    }

    @Override
    public void m_8056_() {
        ticks = 20;
        open(true);
    }

    @Override
    public void m_8037_() {
        ticks--;
    }

    @Override
    public void m_8041_() {
        if (closeDoor && !mob.m_20183_().equals(door)) {
            open(false);
        }
    }

    private void open(boolean open) {
        BlockState state = mob.m_9236_().m_8055_(door);
        if (DoorBlock.m_52817_(state)) {
            // Unlike the game's door, no sound or game event follows.
            mob.m_9236_().m_7731_(door, state.m_61124_(DoorBlock.f_52727_, open), 10);
        }
    }
}
