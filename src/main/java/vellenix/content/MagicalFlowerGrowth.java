/*
 * Scatters one magical plant type near a centre position for world generation and returns how many
 * placements succeeded.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Makes 18 random placement attempts for a magical plant around the given position. */
public class MagicalFlowerGrowth {
    private MagicalFlowerGrowth() {}

    public static int scatter(WorldGenLevel level, BlockPos center, RandomSource random, MagicalPlantBlock.Kind kind) {
        int planted = 0;
        for (int attempt = 0; attempt < 18; attempt++) {
            // Each offset is a difference of two random values, giving -7 to 7 sideways and -3 to
            // 3 vertically, more often near the centre.
            BlockPos pos = center.m_7918_(random.m_188503_(8) - random.m_188503_(8), random.m_188503_(4)
                - random.m_188503_(4), random.m_188503_(8) - random.m_188503_(8));
            // Positions that fail any of the level's three checks are skipped without a retry, so
            // fewer than 18 plants may result.
            if (level.m_151570_(pos) || !level.m_46805_(pos)
                || !level.m_46859_(pos)) continue;
            BlockState state = TCArcane.plant(kind).m_49966_();
            // Counts a plant only if its default state can survive there and the write succeeds.
            if (state.m_60710_(level, pos) && DecorationWrites.set(level, pos, state, 3)) planted++;
        }
        return planted;
    }
}
