package vellenix.client;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import vellenix.content.PrimalOrbEntity;

/** Client-side particles of the primal orb. */
public final class PrimalOrbEffects {
    private PrimalOrbEffects() {
    }

    /** Sparks trailing behind the orb. */
    public static void trail(PrimalOrbEntity orb) {
        // With no velocity, each spark stays where the orb was that tick, so the moving orb leaves
        // a line of them.
        orb.m_9236_().m_7106_(ParticleTypes.f_123810_, orb.m_20185_(), orb.m_20186_(), orb.m_20189_(), 0, 0, 0);
    }

    /** A burst of sparks where the orb struck. */
    public static void impact(PrimalOrbEntity orb) {
        Level level = orb.m_9236_();
        RandomSource random = orb.m_217043_();
        for (int i = 0; i < 20; i++) {
            // Twenty sparks. Each velocity component (r - 0.5) × 0.5 stays within ±0.25 for r in
            // [0, 1), spreading them evenly around the point.
            level.m_7106_(ParticleTypes.f_123810_, orb.m_20185_(), orb.m_20186_(), orb.m_20189_(),
                    (random.m_188501_() - 0.5F) * 0.5F, (random.m_188501_() - 0.5F) * 0.5F, (random.m_188501_() - 0.5F) * 0.5F);
        }
    }
}
