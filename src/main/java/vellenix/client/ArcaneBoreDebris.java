package vellenix.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Client-side bits of a block the arcane bore breaks, drawn back toward the bore. */
public final class ArcaneBoreDebris {
    private static final int BURST = 12;

    private ArcaneBoreDebris() {
    }

    /** How many bits one broken block gives. */
    public static int burstCount() {
        // How many times spawn is meant to be called for one broken block.
        return BURST;
    }

    /** One bit, from a random point of the broken block toward the block in front of the bore. */
    public static void spawn(Level level, BlockPos target, BlockPos toward, BlockState state) {
        RandomSource random = level.f_46441_;
        // Each coordinate is anywhere inside the broken block's cube. The target is the centre of
        // toward, hence the 0.5 offsets below.
        double x = target.m_123341_() + random.m_188501_();
        double y = target.m_123342_() + random.m_188501_();
        double z = target.m_123343_() + random.m_188501_();
        // A tenth of the way each tick, so the bits reach the bore in about ten ticks.
        level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, state), x, y, z,
                (toward.m_123341_() + 0.5 - x) * 0.1, (toward.m_123342_() + 0.5 - y) * 0.1, (toward.m_123343_() + 0.5 - z) * 0.1);
    }
}
