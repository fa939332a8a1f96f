package vellenix.content;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * An orb of eldritch force, flying straight: what it strikes that is not of the eldritch takes two
 * thirds of the caster's attack as magic and is weakened for eight seconds. It fades after five seconds.
 */
public class EldritchOrbEntity extends ThrowableProjectile {
    /**
     * 100 ticks is five seconds.
     */
    private static final int LIFETIME = 100;

    public EldritchOrbEntity(EntityType<? extends EldritchOrbEntity> type, Level level) {
        super(type, level);
    }

    /** Cast by the caster, from just below its eyes. */
    public EldritchOrbEntity(Level level, LivingEntity caster) {
        super(TCEntities.ELDRITCH_ORB.get(), caster, level);
    }

    @Override
    protected float m_7139_() {
        // No fall, so the orb flies straight.
        return 0.0F;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && !(target instanceof EldritchMob);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server removes the orb, once it is past tick 100.
        if (!m_9236_().f_46443_ && f_19797_ > LIFETIME) m_146870_();
    }

    @Override
    protected void m_6532_(HitResult hit) {
        // The server alone decides damage and removal.
        if (m_9236_().f_46443_) return;
        if (hit instanceof EntityHitResult struck && struck.m_82443_() instanceof LivingEntity living) {
            // For example, an attack of 4.0 gives 2.67. Without a living caster, the damage is
            // 2.0.
            float damage = m_19749_() instanceof LivingEntity caster ? (float) caster.m_21133_(Attributes.f_22281_) * 2.0F / 3.0F : 2.0F;
            // The effect lasts 160 ticks (eight seconds). It is applied only when the damage took.
            if (living.m_6469_(m_269291_().m_269104_(this, m_19749_()), damage)) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 0));
            }
        }
        // Any hit, block or entity, ends the orb.
        m_146870_();
    }
}
