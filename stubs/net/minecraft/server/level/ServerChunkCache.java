// Stand-in for the game's ServerChunkCache: the server level's chunks; every chunk is loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow: the chunk at those chunk coordinates, or null outside the world */
    public LevelChunk m_7131_(int x, int z) {
        return Math.abs(x) < 30_000_000 >> 4 && Math.abs(z) < 30_000_000 >> 4 ? new LevelChunk(level, x, z) : null;
    }
}
