package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.level.Level;

/**
 * The giant variant of the Brainy Zombie. Anger grows as it takes hits -
 * it grows in size and hits harder - and slowly cools off again.
 */
public class GiantBrainyZombieEntity extends BrainyZombieEntity {
    /**
     * Anger runs from 1.0 to 2.0 and scales both the size and the attack damage.
     */
    private static final EntityDataAccessor<Float> ANGER =
            SynchedEntityData.m_135353_(GiantBrainyZombieEntity.class, EntityDataSerializers.f_135029_);

    public GiantBrainyZombieEntity(EntityType<? extends GiantBrainyZombieEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 15;
        m_6210_();
    }

    public static AttributeSupplier.Builder attributes() {
        return BrainyZombieEntity.attributes()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22281_, 7.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANGER, 1.0F);
    }

    public float anger() {
        return this.f_19804_.m_135370_(ANGER);
    }

    void setAnger(float anger) {
        this.f_19804_.m_135381_(ANGER, anger);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(2, new LeapAtTargetGoal(this, 0.4F));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only the server changes anger, by 0.1 per hurt attempt even if the hit is later refused.
        // It is capped at 2.0.
        if (!this.m_9236_().f_46443_) setAnger(Math.min(2.0F, anger() + 0.1F));
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) return;
        // slowly cool off
        if (anger() > 1.0F) {
            // Anger drops by 0.002 per tick, so going from the maximum of 2.0 back to 1.0 takes
            // 500 ticks.
            setAnger(Math.max(1.0F, anger() - 0.002F));
        }
        // Attack damage is 7 at anger 1.0 and rises to 12 at anger 2.0.
        m_21051_(Attributes.f_22281_).m_22100_(7.0F + (anger() - 1.0F) * 5.0F);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> dataAccessor) {
        super.m_7350_(dataAccessor);
        // The bounding box is refreshed whenever synced anger changes, so the size follows anger
        // on both sides.
        if (ANGER.equals(dataAccessor)) this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // At the maximum anger of 2.0 the hitbox is 1.2 by 3.6 blocks.
        return EntityDimensions.m_20395_(0.6F * anger(), 1.8F * anger());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Anger", anger());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing tag gives anger 1.0, and a saved value is clamped to 1..2.
        setAnger(tag.m_128441_("Anger") ? Mth.m_14036_(tag.m_128457_("Anger"), 1.0F, 2.0F) : 1.0F);
    }
}
