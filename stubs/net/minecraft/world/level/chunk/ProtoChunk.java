// Stand-in for the game's ProtoChunk: a chunk still being generated, its block states kept in a map by
// their place within the column (as the game's sections do); cells outside the height limits hold
// nothing and read as air.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class ProtoChunk extends ChunkAccess {
    private final LevelHeightAccessor height;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private ChunkStatus status = ChunkStatus.f_62314_;

    public ProtoChunk(ChunkPos pos, UpgradeData upgrade, LevelHeightAccessor height, Registry<Biome> biomes, BlendingData blending) {
        super(pos, height);
        this.height = height;
    }

    private boolean holds(BlockPos pos) {
        return pos.m_123342_() >= height.m_141937_() && pos.m_123342_() < height.m_151558_();
    }

    private static BlockPos local(BlockPos pos) {
        return new BlockPos(pos.m_123341_() & 15, pos.m_123342_(), pos.m_123343_() & 15);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Reads outside the height limits give plain air here, where the game gives void air.
        BlockState state = holds(pos) ? states.get(local(pos)) : null;
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        // Always null, unlike the game's, which returns block entities set on the chunk.
        return null;
    }

    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        if (!holds(pos)) {
            // Plain air here too, where the game returns void air.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) {
            states.remove(local(pos));
        } else {
            states.put(local(pos), state);
        }
        return old;
    }

    @Override
    public ChunkStatus m_6415_() {
        return status;
    }

    /** setStatus */
    public void m_7150_(ChunkStatus status) {
        this.status = status;
    }
}
