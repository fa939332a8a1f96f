/*
 * World-generation helpers that scatter a plant around a point. flowers uses the given center
 * directly, while grass first drops from the origin to the floor below. Both end in scatter, which
 * tries random offsets and skips spots that are out of range, unloaded, not empty or unable to
 * hold the plant. Each accepted spot is written through DecorationWrites.set. forestFlower picks
 * one of nine flower states.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LegacyForestPlants {
    private LegacyForestPlants() {
    }

    public static boolean flowers(WorldGenLevel level, BlockPos center, RandomSource random,
                                  BlockState flower) {
        // Flowers get 64 tries with the height check switched on.
        return scatter(level, center, random, flower, 64, true);
    }

    public static boolean grass(WorldGenLevel level, BlockPos origin, RandomSource random,
                                boolean fern) {
        // Sink through air and leaves down to the first solid floor.
        BlockPos floor = origin;
        // Stops at the world's minimum height even if no floor was found; an unloaded position
        // aborts with false.
        while (floor.m_123342_() > level.m_141937_()) {
            if (!level.m_46805_(floor)) return false;
            BlockState state = level.m_8055_(floor);
            // Anything that is neither air nor tagged f_13035_ counts as floor.
            if (!state.m_60795_() && !state.m_204336_(BlockTags.f_13035_)) break;
            floor = floor.m_7495_();
        }
        BlockState plant = fern
                ? Blocks.f_50035_.m_49966_()
                : Blocks.f_50034_.m_49966_();
        // Grass and fern get 128 tries and no height check.
        return scatter(level, floor, random, plant, 128, false);
    }

    private static boolean scatter(WorldGenLevel level, BlockPos center, RandomSource random,
                                   BlockState desired, int attempts, boolean checkHeight) {
        boolean placed = false;
        for (int attempt = 0; attempt < attempts; attempt++) {
            // Each axis is the difference of two draws, so offsets run -7..7 across and -3..3 up
            // and down, and most land near zero.
            BlockPos pos = center.m_7918_(
                    random.m_188503_(8) - random.m_188503_(8),
                    random.m_188503_(4) - random.m_188503_(4),
                    random.m_188503_(8) - random.m_188503_(8));
            if (level.m_151570_(pos) || !level.m_46805_(pos)
                    || !level.m_46859_(pos)) continue;
            // Only where the dimension type's f_63856_ is true are positions at or above
            // m_151558_() - 1 skipped.
            if (checkHeight && level.m_6018_().m_6042_().f_63856_()
                    && pos.m_123342_() >= level.m_151558_() - 1) continue;
            if (!desired.m_60710_(level, pos)) continue;
            // Results are ORed together, so true means at least one write succeeded and later
            // failures do not clear it.
            placed |= DecorationWrites.set(level, pos, desired, 2);
        }
        return placed;
    }

    public static BlockState forestFlower(RandomSource random) {
        // Nine equally likely outcomes, with the default arm covering draw 8.
        return switch (random.m_188503_(9)) {
            case 0 -> Blocks.f_50112_.m_49966_();
            case 1 -> Blocks.f_50113_.m_49966_();
            case 2 -> Blocks.f_50114_.m_49966_();
            case 3 -> Blocks.f_50115_.m_49966_();
            case 4 -> Blocks.f_50116_.m_49966_();
            case 5 -> Blocks.f_50117_.m_49966_();
            case 6 -> Blocks.f_50118_.m_49966_();
            case 7 -> Blocks.f_50119_.m_49966_();
            default -> Blocks.f_50120_.m_49966_();
        };
    }
}
