/*
 * Finds fishable water around a golem's home, scores it, and turns a random roll into a loot pool
 * name. `find` samples random positions for water with air above. `quality` adds small adjustments
 * for open, sky-lit and deep water beside the target, and `pool` uses them with the golem's
 * upgrades to split a roll into junk, treasure or fish.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;

public class GolemFishingWater {
    public record Quality(float bite, float junkAdjustment, float treasureAdjustment) {
    }

    private GolemFishingWater() {
    }

    /**
     * A position counts as water only if it is inside the level's height, loaded, and its fluid is
     * in the water tag.
     */
    public static boolean water(ServerLevel level, BlockPos position) {
        return !level.m_151570_(position) && level.m_46805_(position)
                && level.m_6425_(position).m_205070_(FluidTags.f_13131_);
    }

    public static BlockPos find(GolemWorkHost host, int range) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level))
            return null;
        var home = host.home();
        var random = host.mob().m_217043_();
        // Makes range × 2 random tries. x and z cover home ±range, and y covers home −range/2 to
        // +range/2, floored. With range 8, y spans −4..+4. A range of 0 makes no tries and returns
        // null.
        for (int i = 0; i < range * 2; i++) {
            int x = home.m_123341_() + random.m_188503_(1 + range * 2) - range;
            int y = Mth.m_14143_(home.m_123342_() + random.m_188503_(1 + range) - range / 2f);
            int z = home.m_123343_() + random.m_188503_(1 + range * 2) - range;
            var position = new BlockPos(x, y, z);
            if (water(level, position) && level.m_46859_(position.m_7494_()))
                return position;
        }
        return null;
    }

    public static Quality quality(ServerLevel level, BlockPos target) {
        float bite = 0;
        float junk = 0;
        float treasure = 0;
        // Each of the four side neighbours that is water with air above adds to the score. Sky
        // access on that side adds the same amounts again, and each of up to three water blocks
        // below adds more. With all four sides fully open and deep, junk falls by 0.04 and
        // treasure rises by 0.022.
        for (var direction : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            var water = target.m_121945_(direction);
            if (!water(level, water) || !level.m_46859_(water.m_7494_()))
                continue;
            bite += 0.00003f;
            junk -= 0.005f;
            treasure += 0.00125f;
            if (level.m_45527_(water.m_7494_())) {
                bite += 0.00003f;
                junk -= 0.005f;
                treasure += 0.00125f;
            }
            for (int depth = 1; depth <= 3; depth++)
                if (water(level, water.m_6625_(depth))) {
                    bite += 0.000015f;
                    treasure += 0.001f;
                }
        }
        return new Quality(bite, junk, treasure);
    }

    public static String pool(float roll, GolemConfiguration configuration, Quality quality) {
        // Junk starts at 0.1 and loses 0.025 per upgrade 5, while treasure starts at 0.05 and
        // gains 0.0125 per upgrade 4; both are clamped to 0..1.
        float junk = Mth.m_14036_(0.1f - configuration.upgrades(5) * 0.025f + quality.junkAdjustment(), 0f, 1f);
        float treasure = Mth.m_14036_(0.05f + configuration.upgrades(4) * 0.0125f + quality.treasureAdjustment(), 0f, 1f);
        // Junk takes the lowest slice of the roll, treasure the next slice, and fish the rest.
        // With no upgrades or adjustments, a roll of 0.12 gives 0.12 − 0.1 = 0.02, which is below
        // 0.05, so the result is treasure.
        return roll < junk ? "junk" : roll - junk < treasure ? "treasure" : "fish";
    }
}
