// Stand-in for the game's LevelAccessor (with the LevelReader queries the mod makes through it): a
// level as spawn and block code sees it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.biome.Biome;

public interface LevelAccessor extends BlockGetter, LevelReader {
    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** setBlock */
    boolean m_7731_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags);

    /** getDifficulty */
    Difficulty m_46791_();

    /** getMaxLocalRawBrightness: the brighter of sky and block light at the position */
    int m_46803_(BlockPos pos);
}
