package vellenix.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import vellenix.content.TaintHiveEntity;

/**
 * Spores drifting around a taint hive, thicker as its next swarm nears; once the swarm is out they
 * start thin again.
 */
public final class TaintSporeParticles {
    /** Ticks each hive has been gathering spores since its last swarm. */
    private static final Map<TaintHiveEntity, Integer> GATHERING = new WeakHashMap<>();

    private TaintSporeParticles() {
    }

    public static void maintainHive(TaintHiveEntity hive) {
        // Weak keys let a hive that is no longer referenced drop out even if clear is never
        // called. The count is 1 on a hive's first call. The bound is 20 up to tick 24 and falls
        // by one every 25 ticks to 1 at tick 475. From tick 500 on, Math.max keeps it at 1 instead
        // of 0.
        int ticks = GATHERING.merge(hive, 1, Integer::sum);
        Level level = hive.m_9236_();
        RandomSource random = level.f_46441_;
        // One spore in 20 ticks at first, one a tick by the time the swarm is due.
        if (random.m_188503_(Math.max(1, 20 - ticks / 25)) != 0) return;
        level.m_7106_(ParticleTypes.f_123810_, hive.m_20185_() + random.m_188583_() * 1.5, hive.m_20186_() + random.m_188501_() * 2,
                hive.m_20189_() + random.m_188583_() * 1.5, 0, 0.01, 0);
    }

    public static void clear(TaintHiveEntity hive) {
        // The hive's next call starts again from 1, at one spore in 20.
        GATHERING.remove(hive);
    }
}
