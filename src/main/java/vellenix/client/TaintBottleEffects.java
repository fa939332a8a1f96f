/*
 * Spawns 24 particles at the bottle's position. Both horizontal velocity parts come from m_188583_
 * of the level's random source, scaled by 0.15, and the vertical part from m_188501_ scaled by
 * 0.2.
 */
package vellenix.client;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import vellenix.content.TaintBottleEntity;

/** The burst of a thrown taint bottle, shown where it broke. */
public final class TaintBottleEffects {
    private TaintBottleEffects() {
    }

    public static void burst(TaintBottleEntity bottle) {
        Level level = bottle.m_9236_();
        RandomSource random = level.f_46441_;
        for (int i = 0; i < 24; i++) {
            level.m_7106_(ParticleTypes.f_123769_, bottle.m_20185_(), bottle.m_20186_(), bottle.m_20189_(),
                    random.m_188583_() * 0.15, random.m_188501_() * 0.2, random.m_188583_() * 0.15);
        }
    }
}
