// Stand-in for the game's LevelChunk: a finished 16x16 column of a level, its blocks seen through the
// level's own maps.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, int x, int z) {
        super(new ChunkPos(x, z), level);
        this.level = level;
    }

    public Level level() {
        return level;
    }

    @Override
    public LevelAccessor getWorldForge() {
        return level;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }

    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        // Returns the old state even when it is unchanged, where the game returns null; moved is
        // ignored.
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 2);
        return old;
    }

    @Override
    public ChunkStatus m_6415_() {
        return ChunkStatus.f_62326_;
    }

    /** getBlockEntities: those of the level whose position lies in this column */
    public Map<BlockPos, BlockEntity> m_62954_() {
        // A new map on each call, not the game's live one, so edits to it do not reach the level.
        Map<BlockPos, BlockEntity> inside = new HashMap<>();
        for (BlockEntity entity : level.blockEntitiesIn(m_7697_().f_45578_, m_7697_().f_45579_)) {
            inside.put(entity.m_58899_(), entity);
        }
        return inside;
    }
}
