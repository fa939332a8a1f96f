/*
 * Scatters sugar cane beside water. Each placement makes 10 tries at random columns of a
 * chunk-sized square shifted 8 blocks from the chunk corner, at a random Y below twice the surface
 * height. patch then makes 20 tries within three blocks of that spot, stacking 2 to 4 canes on
 * empty blocks whose soil has water on a horizontal side. Each method returns true if any write
 * reported success.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Places patches of sugar cane next to water. */
public class ForestReedsFeature extends Feature<NoneFeatureConfiguration> {
    public ForestReedsFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel world = context.m_159774_();
        RandomSource random = context.m_225041_();
        ChunkPos chunk = new ChunkPos(context.m_159777_());
        boolean placed = false;
        for (int attempt = 0; attempt < 10; attempt++) {
            // Offsets of 8 to 23 reach into the neighbouring chunks.
            int x = chunk.m_45604_() + 8 + random.m_188503_(16);
            int z = chunk.m_45605_() + 8 + random.m_188503_(16);
            int surface = LegacySurfaceHeight.at(world, x, z);
            // Example: surface 64 gives y from 0 to 127. Surface -10 with a world floor of -64
            // gives bound 108, so y runs from -64 to 43. Math.max keeps the bound at least 1.
            int min = surface > 0 ? 0 : world.m_141937_();
            int y = min + random.m_188503_(Math.max(1, (surface - min) * 2));
            placed |= patch(world, new BlockPos(x, y, z), random);
        }
        return placed;
    }

    static boolean patch(WorldGenLevel world, BlockPos origin, RandomSource random) {
        boolean placed = false;
        for (int attempt = 0; attempt < 20; attempt++) {
            // Each offset runs from -3 to 3 and is most often 0.
            BlockPos pos = origin.m_7918_(random.m_188503_(4) - random.m_188503_(4), 0, random.m_188503_(4) - random.m_188503_(4));
            // The spot must be inside build height, loaded and empty, with its soil beside water.
            if (world.m_151570_(pos) || !world.m_46805_(pos) || !world.m_46859_(pos) || !besideWater(world, pos.m_7495_())) continue;
            // The inner draw makes a bound of 1 to 3, so stacks are 2 to 4 high, with 2 the most
            // likely.
            int height = 2 + random.m_188503_(random.m_188503_(3) + 1);
            for (int index = 0; index < height; index++) {
                BlockPos target = pos.m_6630_(index);
                BlockState reed = Blocks.f_50130_.m_49966_();
                // The stack stops at the first block that is not empty or where cane cannot
                // survive.
                if (world.m_151570_(target) || !world.m_46805_(target) || !world.m_46859_(target) || !reed.m_60710_(world, target)) break;
                placed |= DecorationWrites.set(world, target, reed, 2);
            }
        }
        return placed;
    }

    /**
     * Only the four horizontal neighbours of the soil count, and unloaded neighbours are skipped.
     */
    private static boolean besideWater(WorldGenLevel world, BlockPos soil) {
        for (net.minecraft.core.Direction side : new net.minecraft.core.Direction[]{
                net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.EAST,
                net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH}) {
            BlockPos pos = soil.m_121945_(side);
            if (world.m_46805_(pos) && world.m_8055_(pos).m_60713_(Blocks.f_49990_)) return true;
        }
        return false;
    }
}
