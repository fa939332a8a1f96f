// Stand-in for the game's WorldGenLevel: the region a feature generates in, seen chunk by chunk.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel extends LevelHeightAccessor, ServerLevelAccessor {
    /** hasChunk: the region holds that chunk (chunk coordinates) */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getChunk: the chunk at those chunk coordinates */
    ChunkAccess m_6325_(int chunkX, int chunkZ);

    /** setBlock: with the game's update flags; false where nothing changed */
    boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags);

    /** hasChunksAt: every column between the two corners is loaded */
    boolean m_46832_(net.minecraft.core.BlockPos from, net.minecraft.core.BlockPos to);

    /** isLoaded */
    boolean m_46805_(net.minecraft.core.BlockPos pos);

    /** isEmptyBlock: air is there */
    boolean m_46859_(net.minecraft.core.BlockPos pos);

    /** isOutsideBuildHeight */
    boolean m_151570_(net.minecraft.core.BlockPos pos);

    /** getSeaLevel */
    int m_5736_();

    /** getHeight: the first free y of the column by the height map's kind */
    int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z);

    /** registryAccess */
    net.minecraft.core.RegistryAccess m_9598_();

    /** getChunk: the chunk holding the position */
    default ChunkAccess m_46865_(net.minecraft.core.BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getLevel: the server level the region belongs to */
    net.minecraft.server.level.ServerLevel m_6018_();
}
