// Stand-in for the game's WorldGenLevel: the region a feature generates in, seen chunk by chunk.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel extends LevelHeightAccessor {
    /** hasChunk: the region holds that chunk (chunk coordinates) */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getChunk: the chunk at those chunk coordinates */
    ChunkAccess m_6325_(int chunkX, int chunkZ);
}
