// Stand-in for the game's BiomeManager: the biome at a block, as its level stores it (no blending
// between cells).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelAccessor;

public class BiomeManager {
    private final LevelAccessor level;

    public BiomeManager(LevelAccessor level) {
        this.level = level;
    }

    /** getBiome */
    public Holder<Biome> m_204216_(BlockPos pos) {
        return level.m_204166_(pos);
    }
}
