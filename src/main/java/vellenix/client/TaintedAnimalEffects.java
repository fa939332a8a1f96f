/*
 * Spawns 40 particles from a single point. All three velocity parts are drawn from m_188583_ of
 * the level's random source and scaled by 0.3.
 */
package vellenix.client;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import vellenix.content.TaintedCreeperEntity;

/** What clients see of tainted animals: the tainted creeper bursting. */
public final class TaintedAnimalEffects {
    private TaintedAnimalEffects() {
    }

    public static void explode(TaintedCreeperEntity creeper) {
        Level level = creeper.m_9236_();
        RandomSource random = level.f_46441_;
        // The origin is raised above m_20186_ by half of m_20206_.
        double y = creeper.m_20186_() + creeper.m_20206_() / 2;
        for (int i = 0; i < 40; i++) {
            level.m_7106_(ParticleTypes.f_123769_, creeper.m_20185_(), y, creeper.m_20189_(),
                    random.m_188583_() * 0.3, random.m_188583_() * 0.3, random.m_188583_() * 0.3);
        }
    }
}
