package vellenix.client;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.content.AlumentumEntity;
import vellenix.content.ExplosiveOrbEntity;
import vellenix.content.FrostShardEntity;

/** Client-side particles of the focus projectiles. */
public final class FocusProjectileEffects {
    private FocusProjectileEffects() {
    }

    /**
     * Bits thrown off where a shard strikes, count of them; an entity hit scatters them wider. The
     * struck state is accepted for the block-crack look, which this build draws as plain splashes.
     */
    public static void impact(FrostShardEntity shard, BlockState state, int count, boolean entity) {
        Level level = shard.m_9236_();
        RandomSource random = shard.m_217043_();
        // An entity hit scatters bits three times as wide: speeds of up to 0.3 rather than 0.1.
        double spread = entity ? 0.3D : 0.1D;
        for (int i = 0; i < count; i++) {
            // The middle speed is never negative. The other two are centred on zero.
            level.m_7106_(ParticleTypes.f_123769_, shard.m_20185_(), shard.m_20186_(), shard.m_20189_(),
                    (random.m_188501_() - 0.5F) * spread, random.m_188501_() * spread, (random.m_188501_() - 0.5F) * spread);
        }
    }

    /** A frosty trail behind a shard that carries frost. */
    public static void frost(FrostShardEntity shard) {
        // Each call makes one motionless particle at the shard, so the trail comes only from
        // repeated calls.
        shard.m_9236_().m_7106_(ParticleTypes.f_123769_, shard.m_20185_(), shard.m_20186_(), shard.m_20189_(), 0, 0, 0);
    }

    /** Flames trailing behind an explosive orb. */
    public static void fireTrail(ExplosiveOrbEntity orb) {
        orb.m_9236_().m_7106_(ParticleTypes.f_123744_, orb.m_20185_(), orb.m_20186_(), orb.m_20189_(), 0, 0, 0);
    }

    /** The flames a thrown alumentum trails. */
    public static void alumentum(AlumentumEntity entity) {
        entity.m_9236_().m_7106_(ParticleTypes.f_123744_, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 0, 0, 0);
    }
}
