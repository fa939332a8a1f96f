// Stand-in for the game's ChunkAccess: one chunk column whose blocks can be read and written.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter {
    /** setBlockState: returns the state that was there before */
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moved);
}
