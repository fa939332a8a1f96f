// Stand-in for the game's ImposterProtoChunk: a finished chunk seen as a proto chunk; it reads and
// writes through the chunk it wraps.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ImposterProtoChunk extends ProtoChunk {
    private final LevelChunk wrapped;

    public ImposterProtoChunk(LevelChunk wrapped, boolean allowWrites) {
        super(wrapped.m_7697_(), UpgradeData.f_63320_, wrapped.level(), null, null);
        this.wrapped = wrapped;
    }

    /** getWrapped */
    public LevelChunk m_62768_() {
        return wrapped;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return wrapped.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return wrapped.m_7702_(pos);
    }

    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        // Writes always pass through here. The game drops them unless allowWrites is set.
        return wrapped.m_6978_(pos, state, moved);
    }

    @Override
    public ChunkStatus m_6415_() {
        return wrapped.m_6415_();
    }
}
