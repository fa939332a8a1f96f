package vellenix.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/** Bubbles rising from alchemical liquids. */
public final class AlchemyBubbleParticles {
    private AlchemyBubbleParticles() {
    }

    /** A bubble breaking on the advanced furnace's basin, under its lowered 11.2-pixel top. */
    public static void furnace(Level level, BlockPos pos, RandomSource random) {
        // 0.2 plus up to 0.6 keeps the bubble within the middle 0.2 to 0.8 of the block. The
        // height 0.7 is the 11.2-pixel top: 11.2 / 16 = 0.7.
        level.m_7106_(ParticleTypes.f_123795_, pos.m_123341_() + 0.2 + random.m_188501_() * 0.6, pos.m_123342_() + 0.7,
                pos.m_123343_() + 0.2 + random.m_188501_() * 0.6, 0, 0.02, 0);
    }

    /** Liquid death seething: one bubble in a random spot for each level of strength, none at 0. */
    public static void liquidDeath(Level level, BlockPos pos, int strength, RandomSource random) {
        for (int i = 0; i < strength; i++) {
            // Height goes up to 0.8 of the block; x and z range over the whole block.
            level.m_7106_(ParticleTypes.f_123795_, pos.m_123341_() + random.m_188501_(), pos.m_123342_() + random.m_188501_() * 0.8,
                    pos.m_123343_() + random.m_188501_(), 0, 0.02, 0);
        }
    }

    /** A slimy bubble of the colour (RGB) and size at the point, rising slowly. */
    public static void colored(Level level, double x, double y, double z, float scale, int color) {
        // Shifts bind before the masks. For example, 0xFF8000 gives red 1.0, green 128/255 (about
        // 0.5) and blue 0.
        level.m_7106_(new DustParticleOptions(new Vector3f((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F,
                (color & 255) / 255F), scale), x, y, z, 0, 0.02, 0);
    }
}
