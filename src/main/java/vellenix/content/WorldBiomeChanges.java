package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Biome changes the mod makes in a live world: taint spreading, pure nodes growing magical forest. */
public final class WorldBiomeChanges {
    private WorldBiomeChanges() {
    }

    /**
     * Turns the whole column at the position into the biome; false where the column is not loaded
     * or was that biome already. Biomes are kept per 4-block cell, so the column is 4 by 4 wide.
     */
    public static boolean changeColumn(ServerLevel level, BlockPos pos, ResourceKey<Biome> biome) {
        if (!level.m_46805_(pos)) return false;
        int cellX = pos.m_123341_() >> 2;
        int cellZ = pos.m_123343_() >> 2;
        ChunkAccess chunk = level.m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        boolean changed = false;
        for (int cellY = level.m_141937_() >> 2; cellY < level.m_151558_() >> 2 && !changed; cellY++)
            changed = !chunk.m_203495_(cellX, cellY, cellZ).m_203565_(biome);
        if (!changed) return false;
        Holder<Biome> target = level.m_9598_().m_175515_(Registries.f_256952_).m_246971_(biome);
        // Every other cell of the chunk keeps the biome it has.
        chunk.m_183442_((x, y, z, sampler) -> x == cellX && z == cellZ ? target : chunk.m_203495_(x, y, z),
                level.m_7726_().m_214994_().m_224579_());
        chunk.m_8092_(true);
        return true;
    }

    /** A node turning land around it: the target's column becomes the biome. */
    public static boolean changeNodeBiome(ServerLevel level, BlockPos node, BlockPos target, ResourceKey<Biome> biome) {
        return level.m_46805_(node) && changeColumn(level, target, biome);
    }
}
