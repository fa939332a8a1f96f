package vellenix.client;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The goo thaumic slimes and taint hives throw off. */
public final class ThaumicSlimeParticles {
    private ThaumicSlimeParticles() {
    }

    /** Drops of goo over the slime's footprint, spread by the square root of its size. */
    public static void spawn(Entity slime, int spread, int count) {
        Level level = slime.m_9236_();
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            // A full turn and a distance up to spread / 2 place the drops within a disc of
            // diameter spread. Spread 0 puts them all at the centre, and a count of 0 or less
            // spawns none.
            float angle = random.m_188501_() * (float) Math.PI * 2;
            float distance = random.m_188501_() * 0.5f * spread;
            level.m_7106_(ParticleTypes.f_123769_, slime.m_20185_() + Math.sin(angle) * distance, slime.m_20186_(),
                    slime.m_20189_() + Math.cos(angle) * distance, 0, 0, 0);
        }
    }

    /** A wet splash of goo bursting out of the entity. */
    public static void sploosh(Entity entity, int count) {
        Level level = entity.m_9236_();
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            // The vertical speed uses a different draw from the horizontal two and a larger scale,
            // 0.3 against 0.2.
            level.m_7106_(ParticleTypes.f_123769_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2,
                    entity.m_20189_(), random.m_188583_() * 0.2, random.m_188501_() * 0.3, random.m_188583_() * 0.2);
        }
    }
}
