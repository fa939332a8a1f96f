package vellenix.client;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

import vellenix.content.EldritchGuardianEntity;

/** Dark wisps of the eldritch: the shroud around a guardian, and drifting runes. */
public final class EldritchWisps {
    private EldritchWisps() {
    }

    /** A wisp now and then somewhere about the guardian's body. */
    public static void shroud(EldritchGuardianEntity guardian) {
        Level level = guardian.m_9236_();
        RandomSource random = level.f_46441_;
        // On average, only one call in three makes a wisp.
        if (random.m_188503_(3) != 0) return;
        // Offsets of up to half of m_20205_ either way, and up to m_20206_ upward, scatter the
        // wisp about the body.
        level.m_7106_(ParticleTypes.f_123810_, guardian.m_20185_() + (random.m_188501_() - 0.5) * guardian.m_20205_(),
                guardian.m_20186_() + random.m_188501_() * guardian.m_20206_(),
                guardian.m_20189_() + (random.m_188501_() - 0.5) * guardian.m_20205_(), 0, 0.01, 0);
    }

    /** A rune of the colour drifting up from the point, slowed by its gravity; dust fades on its own time, so the life is not asked. */
    public static void rune(Level level, double x, double y, double z, float red, float green, float blue, int life, float gravity) {
        RandomSource random = level.f_46441_;
        // The rise is 0.02 less 0.04 per unit of gravity. Gravity 0.5 leaves the rune hanging, and
        // gravity 1 sinks it at 0.02.
        level.m_7106_(new DustParticleOptions(new Vector3f(red, green, blue), 1.0F), x, y, z,
                random.m_188583_() * 0.02, 0.02 - gravity * 0.04, random.m_188583_() * 0.02);
    }
}
