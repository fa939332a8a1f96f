/*
 * Implements a stationary hive that releases swarm entities while a player is near. Each spore
 * activity step counts a timer down from 500. When it reaches zero and a player is within 16
 * blocks, the server resets it and spawns a swarm. The broadcast hive event resets the client's
 * copy and plays particles. A swarm is also released on burst and once while dying, and the
 * counter is saved and reloaded clamped to 0..500.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import vellenix.client.TaintSporeParticles;
import vellenix.client.ThaumicSlimeParticles;

public class TaintHiveEntity extends TaintSporeEntity {
    private static final byte HIVE_EVENT = 6;
    private static final int INITIAL_SPAWN_COUNTER = 500;

    private int spawnCounter = INITIAL_SPAWN_COUNTER;

    public TaintHiveEntity(EntityType<? extends TaintHiveEntity> type, Level level) {
        super(type, level);
        // A hive always uses spore size 10.
        setSporeSize(10);
    }

    public static AttributeSupplier.Builder attributes() {
        // Uses the parent's attributes with one attribute value raised to 75.
        return TaintSporeEntity.attributes().m_22268_(Attributes.f_22276_, 75.0);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A fixed 1x1 box for every pose, whatever the spore size.
        return EntityDimensions.m_20395_(1.0f, 1.0f);
    }

    public int spawnCounter() {
        return spawnCounter;
    }

    @Override
    protected void sporeActivity() {
        m_20314_(m_20185_(), m_20186_(), m_20189_());
        // The counter stops at zero instead of going negative, and waits there until a player
        // comes within range.
        if (spawnCounter > 0) {
            --spawnCounter;
        }

        // The reset comes before the release, so a hive releases at most one timed swarm per 500
        // steps.
        if (spawnCounter <= 0 && m_9236_().m_45924_(m_20185_(), m_20186_(), m_20189_(), 16.0, true) != null) {
            spawnCounter = INITIAL_SPAWN_COUNTER;
            releaseSwarm();
        }

        if (m_9236_().f_46443_) {
            // Client-side particle upkeep on every activity step.
            TaintSporeParticles.maintainHive(this);
        }

        // Fires on the single step where the inherited counter equals 1, so this extra release
        // happens once rather than on every step.
        if (f_20919_ == 1) {
            releaseSwarm();
        }
    }

    @Override
    public void m_6123_(Player player) {
    }

    @Override
    public void burst() {
        // Bursting a hive releases a swarm in place of the parent's burst handling.
        releaseSwarm();
    }

    private void releaseSwarm() {
        // Only the server spawns; calls on the client return without effect.
        if (m_9236_().f_46443_) return;

        m_5496_(TCSounds.GORE.get(), 1.0f, 0.9f + m_9236_().f_46441_.m_188501_() * 0.1f);
        // Creation may return null, and then only the sound and the event happen.
        TaintSwarmEntity child = TCEntities.TAINT_SWARM.get().m_20615_(m_9236_());
        if (child != null) {
            // Placed half a block above the hive, facing a random yaw from 0 to 360.
            child.m_7678_(m_20185_(), m_20186_() + 0.5, m_20189_(), m_9236_().f_46441_.m_188501_() * 360.0f, 0.0f);
            m_9236_().m_7967_(child);
        }
        m_9236_().m_7605_(this, HIVE_EVENT);
    }

    @Override
    public void m_269138_(DamageSource source) {
        if (m_9236_().f_46443_) {
            ThaumicSlimeParticles.sploosh(this, 10);
        }
        super.m_269138_(source);
    }

    public Vec3 m_7371_(float partial) {
        return m_20182_().m_82520_(0.0, m_20206_() * 0.66, 0.0);
    }

    @Override
    public void m_7822_(byte event) {
        if (event == HIVE_EVENT) {
            // Resetting the client copy keeps anything that reads the counter on the client in
            // step with the server.
            spawnCounter = INITIAL_SPAWN_COUNTER;
            ThaumicSlimeParticles.sploosh(this, 25);
            TaintSporeParticles.clear(this);
        } else {
            super.m_7822_(event);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return TCSounds.ROOTS.get();
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("SpawnCounter", spawnCounter);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // A missing tag gives the full 500, and a stored value is clamped. For example, 900 loads
        // as 500 and -3 as 0.
        spawnCounter = compound.m_128441_("SpawnCounter")
                ? Math.max(0, Math.min(INITIAL_SPAWN_COUNTER, compound.m_128451_("SpawnCounter")))
                : INITIAL_SPAWN_COUNTER;
    }
}
