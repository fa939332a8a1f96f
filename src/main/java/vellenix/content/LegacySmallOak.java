/*
 * Places a column of Blocks.f_49999_ under a four-layer crown of Blocks.f_50050_ in a
 * world-generation level. grow checks bounds, the loaded area, clearance and the block below,
 * returning false before any write if one fails; only then does it change the soil, lay the crown
 * and fill the column, returning true.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

class LegacySmallOak {

    private LegacySmallOak() {}

    static boolean grow(WorldGenLevel level, BlockPos base, RandomSource random) {
        int height = 4 + random.m_188503_(3);
        if (base.m_123342_() <= level.m_141937_() || base.m_123342_() + height + 1 >= level.m_151558_()) {
            return false;
        }
        if (!level.m_46832_(base.m_7918_(-2, -1, -2), base.m_7918_(2, height + 1, 2))) {
            return false;
        }
        for (int y = 0; y <= height + 1; y++) {
            // With height 5 this checks only the base cell at y 0, radius 1 at y 1 to 3 and radius
            // 2 at y 4 to 6.
            int radius = y == 0 ? 0 : y >= height - 1 ? 2 : 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockState state = level.m_8055_(base.m_7918_(x, y, z));
                    if (!state.m_60795_()
                        && !state.m_204336_(BlockTags.f_13035_)
                        && !state.m_60713_(Blocks.f_50440_)
                        && !state.m_60713_(Blocks.f_50493_)
                        && !state.m_204336_(BlockTags.f_13106_)
                        && !state.m_60713_(Blocks.f_50746_)
                        && !state.m_60713_(Blocks.f_50191_)) {
                        return false;
                    }
                }
            }
        }

        BlockState soil = level.m_8055_(base.m_7495_());
        if (!soil.canSustainPlant(level, base.m_7495_(), Direction.UP, (IPlantable) Blocks.f_50746_)) {
            return false;
        }
        // The soil is swapped only here, after every check has passed.
        if (soil.m_60713_(Blocks.f_50440_) || soil.m_60713_(Blocks.f_50093_)) {
            level.m_7731_(base.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
        }

        for (int y = height - 3; y <= height; y++) {
            int relative = y - height;
            // Integer division truncates toward zero: relative -3 and -2 give radius 2, -1 and 0
            // give radius 1, so the lower two layers are 5 by 5 and the upper two 3 by 3.
            int radius = 1 - relative / 2;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // && binds tighter than ||, so a corner is placed only when m_188503_(2) is
                    // nonzero and the layer is below the top; the top layer never has corners.
                    if (Math.abs(x) != radius || Math.abs(z) != radius || random.m_188503_(2) != 0 && relative != 0) {
                        BlockPos pos = base.m_7918_(x, y, z);
                        if (level.m_8055_(pos).m_60804_(level, pos)) {
                            continue;
                        }
                        level.m_7731_(pos, Blocks.f_50050_.m_49966_(), 2);
                    }
                }
            }
        }
        for (int y = 0; y < height; y++) {
            BlockPos pos = base.m_6630_(y);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_50191_)) {
                level.m_7731_(pos, Blocks.f_49999_.m_49966_(), 2);
            }
        }
        return true;
    }
}
