package vellenix.content;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The old "height value" of a column, the first free block above the top block, read from the
 * chunk's own height map so decoration sees what earlier decoration placed.
 */
public final class LegacySurfaceHeight {
    private LegacySurfaceHeight() {
    }

    /** The first free y of the column; the build floor where the column's chunk is not there. */
    public static int at(WorldGenLevel level, int x, int z) {
        // The shifts round toward negative infinity, so x = -1 lies in chunk -1, and -1 & 15 gives
        // local column 15.
        if (!level.m_7232_(x >> 4, z >> 4)) return level.m_141937_();
        ChunkAccess chunk = level.m_6325_(x >> 4, z >> 4);
        // The + 1 turns the column's top block into the first free y above it.
        return chunk.m_5885_(mapFor(chunk), x & 15, z & 15) + 1;
    }

    /**
     * The live surface map once the chunk has been carved, as decoration writes keep it current;
     * before that only the generation map has been built.
     */
    public static Heightmap.Types mapFor(ChunkAccess chunk) {
        return chunk.m_6415_().m_62427_(ChunkStatus.f_62320_)
                ? Heightmap.Types.WORLD_SURFACE : Heightmap.Types.WORLD_SURFACE_WG;
    }
}
