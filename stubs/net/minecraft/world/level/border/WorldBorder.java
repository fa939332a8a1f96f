// Stand-in for the game's WorldBorder: the host's border never moves from the world's edge.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * This edge is fixed. The game's border can move and resize.
     */
    private static final int EDGE = 29_999_984;

    /** isWithinBounds */
    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < EDGE && Math.abs(pos.m_123343_()) < EDGE;
    }
}
