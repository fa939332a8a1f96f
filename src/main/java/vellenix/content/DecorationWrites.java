package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block writes of trees and decorations. During generation a region may only be written inside the
 * chunks it holds, so every write asks first instead of reaching past the region's edge.
 */
public final class DecorationWrites {
    private DecorationWrites() {
    }

    /** The region holds the chunk of this position, so a write there lands. */
    public static boolean allowed(WorldGenLevel level, BlockPos pos) {
        // The arithmetic shift rounds down, so x = -1 lies in chunk -1, not chunk 0.
        return !level.m_151570_(pos) && level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Writes the state where allowed; true only if the block really changed. */
    public static boolean set(WorldGenLevel level, BlockPos pos, BlockState state, int flags) {
        // A refused position never reaches the level.
        return allowed(level, pos) && level.m_7731_(pos, state, flags);
    }
}
