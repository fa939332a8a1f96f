/*
 * Implements the taint spore as a monster with no movement speed whose size is synced entity data,
 * clamped to 1 through 10, saved as SporeSize and setting its hitbox. On the server it may swell
 * one size on a tick, and at size 10 a touching player makes it burst and be removed. The burst
 * gives flux taint to living things around it that are neither tainted mobs nor undead.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A taint spore: a pod that sits where it grew, swelling from size 1 to 10. A player who touches a
 * swollen spore bursts it, and the burst gives whatever is near flux taint.
 */
public class TaintSporeEntity extends Monster implements TaintedMob {
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(TaintSporeEntity.class, EntityDataSerializers.f_135028_);

    public TaintSporeEntity(EntityType<? extends TaintSporeEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(SIZE, 1);
    }

    public int sporeSize() {
        return f_19804_.m_135370_(SIZE);
    }

    public void setSporeSize(int size) {
        // Every write goes through the clamp, so a size of 0 or 15, from save data for example,
        // becomes 1 or 10.
        f_19804_.m_135381_(SIZE, Mth.m_14045_(size, 1, 10));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (SIZE.equals(key)) m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Side length grows 0.08 per size: 0.18 at size 1, 0.9 at size 10.
        float side = 0.1f + 0.08f * sporeSize();
        return EntityDimensions.m_20395_(side, side);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        sporeActivity();
    }

    /** What the spore does each tick: it swells one size every 100 ticks. */
    protected void sporeActivity() {
        // The tick counter starts at zero, so the first swelling comes at tick 100 and size 10 is
        // reached after nine of them, around tick 900; the counter is not saved, so after a reload
        // it starts over.
        if (!m_9236_().f_46443_ && m_6084_() && f_19797_ % 100 == 0 && sporeSize() < 10) setSporeSize(sporeSize() + 1);
    }

    @Override
    public void m_6123_(Player player) {
        if (!m_9236_().f_46443_ && m_6084_() && sporeSize() >= 10) {
            burst();
            m_146870_();
        }
    }

    /** Bursts: living things within three blocks that are not of the taint get flux taint. */
    public void burst() {
        // The box is the spore's position grown three blocks each way, a cube six blocks across,
        // so its corners reach farther than three blocks; the spore itself is a TaintedMob and is
        // skipped.
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, new AABB(m_20182_(), m_20182_()).m_82400_(3.0))) {
            if (!(living instanceof TaintedMob) && !living.m_21222_()) {
                living.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), 100, 0, false, true));
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SporeSize", sporeSize());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A save without the key starts the spore at size 1.
        setSporeSize(tag.m_128441_("SporeSize") ? tag.m_128451_("SporeSize") : 1);
    }
}
