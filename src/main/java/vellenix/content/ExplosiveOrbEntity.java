/*
 * Implements a slow-falling thrown orb that damages what it hits and then explodes. The caster
 * constructor launches it from the owner through FocusProjectiles and stores strength and the fire
 * flag. The server impact handler uses these for both the direct damage (strength × 1.5) and the
 * explosion strength. Strength, ignition and flight age survive saving, and the orb removes itself
 * once it has been in flight for more than 500 ticks.
 */
package vellenix.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.FocusProjectileEffects;

public class ExplosiveOrbEntity extends ThrowableProjectile {
    private float strength = 1;
    private boolean fire;
    public ExplosiveOrbEntity(EntityType<? extends ExplosiveOrbEntity> type, Level level) { super(type, level); }

    public ExplosiveOrbEntity(Level level, LivingEntity owner, float strength, boolean fire) {
        this(TCEntities.EXPLOSIVE_ORB.get(), level); FocusProjectiles.launch(this, owner, 1.5f, 0); this.strength = strength; this.fire = fire;
    }

    @Override protected void m_8097_() {}
    @Override protected float m_7139_() { return .01f; }
    @Override protected void m_6532_(HitResult hit) {
        // Impact is handled on the server only and skipped once the orb is removed, so a second
        // hit in the same tick cannot explode again. The discard below still runs on both sides.
        if (!m_9236_().f_46443_ && !m_213877_()) {
            if (hit instanceof EntityHitResult entity) {
                // The damage type depends on whether an owner is known.
                ResourceKey<DamageType> type = m_19749_() == null ? DamageTypes.f_268556_ : DamageTypes.f_268684_;
                DamageSource source = new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), this, m_19749_());
                // With strength 2, the hit entity takes 3 damage before the explosion.
                entity.m_82443_().m_6469_(source, strength * 1.5f);
            }
            m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), strength, fire, Level.ExplosionInteraction.NONE);
        }
        m_146870_();
    }
    @Override public void m_8119_() { super.m_8119_(); if (f_19797_ > 500) m_146870_(); if (m_9236_().f_46443_) FocusProjectileEffects.fireTrail(this); }
    /**
     * Hitting the orb redirects it along the attacker's look direction scaled by 0.9. Damage with
     * no causing entity marks the orb hurt but is otherwise refused.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { if (m_6673_(source)) return false; m_5834_(); if (source.m_7639_() == null) return false; m_20256_(source.m_7639_().m_20154_().m_82490_(.9)); return true; }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128350_("Strength", strength); tag.m_128379_("Ignition", fire); tag.m_128405_("FlightAge", f_19797_); }
    /**
     * Strength is read only when it was saved; a non-finite value becomes 1 and a negative one
     * becomes 0 (for example, -3 becomes 0). Age is kept non-negative so the 500-tick expiry still
     * applies.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("Strength")) strength = Float.isFinite(tag.m_128457_("Strength")) ? Math.max(0, tag.m_128457_("Strength")) : 1; fire = tag.m_128471_("Ignition"); f_19797_ = Math.max(0, tag.m_128451_("FlightAge")); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
