// Stand-in for the game's Node: one block of a path, with what stepping into it costs.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    /** x */
    public final int f_77271_;
    /** y */
    public final int f_77272_;
    /** z */
    public final int f_77273_;
    /** costMalus */
    public float f_77281_;
    /** type */
    public BlockPathTypes f_77282_ = BlockPathTypes.BLOCKED;

    public Node(int x, int y, int z) {
        f_77271_ = x;
        f_77272_ = y;
        f_77273_ = z;
    }

    /** asBlockPos */
    public BlockPos m_77288_() {
        return new BlockPos(f_77271_, f_77272_, f_77273_);
    }

    /** distanceTo */
    public float m_77293_(Node other) {
        float dx = other.f_77271_ - f_77271_, dy = other.f_77272_ - f_77272_, dz = other.f_77273_ - f_77273_;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
