// Stand-in for the game's MoveToBlockGoal: the base of goals that walk a mob to a block; the host's
// subclasses choose the block and walk there themselves.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

public abstract class MoveToBlockGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25598_;
    /** speedModifier */
    public final double f_25599_;
    /** blockPos */
    protected BlockPos f_25602_ = BlockPos.f_121853_;

    /**
     * searchRange is ignored here; the game keeps it for its block search.
     */
    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) {
        this.f_25598_ = mob;
        this.f_25599_ = speedModifier;
    }
}
