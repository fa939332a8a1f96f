package vellenix.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** Client-side particles of things passing through jars and mirrors. */
public final class MirrorTransferParticles {
    private MirrorTransferParticles() {
    }

    /** A full brain jar bubbles now and then at the top of its liquid, inside the glass. */
    public static void brainFull(Level level, BlockPos pos) {
        RandomSource random = level.f_46441_;
        // Three calls in four return without a bubble. The spread of 0.25 plus up to 0.5 keeps
        // bubbles between pixels 4 and 12, and 0.7 puts them 11.2 pixels up.
        if (random.m_188503_(4) != 0) return;
        // The jar spans pixels 3 to 13 across and is 12 high; the bubbles stay within it.
        level.m_7106_(ParticleTypes.f_123769_, pos.m_123341_() + 0.25 + random.m_188501_() * 0.5,
                pos.m_123342_() + 0.7, pos.m_123343_() + 0.25 + random.m_188501_() * 0.5, 0, 0.05, 0);
    }
}
