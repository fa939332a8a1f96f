// Stand-in for the game's BiomeResolver: gives the biome of a 4-block cell.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public interface BiomeResolver {
    /** getNoiseBiome: by cell coordinates */
    Holder<Biome> m_203407_(int cellX, int cellY, int cellZ, Climate.Sampler sampler);
}
