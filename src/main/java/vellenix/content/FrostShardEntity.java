package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.FocusProjectileEffects;

/**
 * A bouncing frost projectile. It reflects off blocks and entities, loses speed on each bounce,
 * and breaks once its bounces run out.
 */
public class FrostShardEntity extends ThrowableProjectile implements IEntityAdditionalSpawnData {
    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(FrostShardEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> FROST =
            SynchedEntityData.m_135353_(FrostShardEntity.class, EntityDataSerializers.f_135028_);
    private double bounce = 0.5D;
    private int bounces = 3;
    private boolean fragile;

    public FrostShardEntity(EntityType<? extends FrostShardEntity> type, Level level) { super(type, level); }

    public FrostShardEntity(Level level, LivingEntity owner, float scatter, float damage, int frost, boolean fragile, boolean boulder) {
        this(TCEntities.FROST_SHARD.get(), level);
        FocusProjectiles.launch(this, owner, 1.5F, scatter);
        setDamage(damage);
        this.f_19804_.m_135381_(FROST, frost);
        this.fragile = fragile;
        if (boulder) {
            bounce = 0.8D;
            bounces = 6;
        }
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(DAMAGE, 0F); f_19804_.m_135372_(FROST, 0); }
    public float damage() { return f_19804_.m_135370_(DAMAGE); }
    public int frost() { return f_19804_.m_135370_(FROST); }
    /**
     * Non-finite damage becomes 0 and other values are clamped to 0..100, because damage also sets
     * the hitbox size.
     */
    private void setDamage(float value) { f_19804_.m_135381_(DAMAGE, Float.isFinite(value) ? Mth.m_14036_(value, 0, 100) : 0); }

    /**
     * The size grows with damage. For example, damage 6 gives 0.15 + 0.9 = 1.05 blocks.
     */
    @Override public EntityDimensions m_6972_(Pose pose) { float size = 0.15F + damage() * 0.15F; return EntityDimensions.m_20395_(size, size); }
    /**
     * The size is recomputed when synced damage arrives, so the client hitbox follows the server
     * value.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if (DAMAGE.equals(key)) m_6210_(); }
    /**
     * Fragile shards fall with less gravity.
     */
    @Override protected float m_7139_() { return fragile ? 0.015F : 0.05F; }

    @Override
    protected void m_6532_(HitResult hit) {
        // A shard that was already removed must not hit again. Without this, a fragile shard could
        // deal damage twice.
        if (m_213877_()) return;
        Vec3 motion = m_20184_();
        BlockState state = Blocks.f_50126_.m_49966_();
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.m_82443_();
            // A component reverses only when the shard and the target are in different blocks on
            // that axis, with y damped to 0.9. The result is scaled by 0.66.
            motion = motion.m_82542_(Mth.m_14107_(m_20185_()) != Mth.m_14107_(target.m_20185_()) ? -1 : 1,
                    Mth.m_14107_(m_20186_()) != Mth.m_14107_(target.m_20186_()) ? -0.9d : 1,
                    Mth.m_14107_(m_20189_()) != Mth.m_14107_(target.m_20189_()) ? -1 : 1).m_82490_(0.66d);
        } else if (hit instanceof BlockHitResult blockHit) {
            // Only the component along the face's axis reverses, and the vertical one is damped to
            // 0.9.
            motion = switch (blockHit.m_82434_().m_122434_()) { case X -> motion.m_82542_(-1d,1d,1d); case Y -> motion.m_82542_(1d,-0.9d,1d); case Z -> motion.m_82542_(1d,1d,-1d); };
            state = m_9236_().m_8055_(blockHit.m_82425_());
            m_5496_(state.getSoundType(m_9236_(), blockHit.m_82425_(), this).m_56775_(), 0.3F, breakPitch());
        }
        if (m_9236_().f_46443_) FocusProjectileEffects.impact(this, state, Mth.m_14167_(damage()), hit instanceof EntityHitResult);
        motion = motion.m_82490_(bounce);
        m_20256_(motion);
        // The shard is pulled back 0.05 blocks against its new motion, which keeps it from staying
        // inside the surface it hit.
        m_146884_(m_20182_().m_82546_(motion.m_82541_().m_82490_(0.05D)));
        m_5834_();

        if (!m_9236_().f_46443_ && hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.m_82443_();
            Vec3 before = target.m_20184_();
            // The damage source credits the shard as the direct entity and the owner as the cause.
            boolean accepted = target.m_6469_(m_9236_().m_269111_().m_269390_(this, m_19749_()), damage());
            if (accepted && target instanceof LivingEntity living && frost() > 0)
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, frost() - 1));
            if (fragile) {
                // Only the knockback this hit added is scaled to a tenth, so the target's earlier
                // velocity is kept.
                if (accepted) { target.f_19802_ = 0; target.m_20256_(before.m_82549_(target.m_20184_().m_82546_(before).m_82490_(0.1D))); }
                m_146870_();
                iceBreak();
            }
        }
        // The count is checked and then decremented, so a shard with 3 bounces left survives 3
        // impacts and breaks on the 4th.
        if (bounces-- <= 0) {
            // The larger client burst uses 8 times the damage as its particle count.
            if (m_9236_().f_46443_) FocusProjectileEffects.impact(this, Blocks.f_50126_.m_49966_(),
                    Mth.m_14167_(damage() * 8), true);
            m_146870_();
            iceBreak();
        }
    }

    /**
     * Gives a pitch between about 1.09 and 1.33.
     */
    private float breakPitch() { return 1.2F / (f_19796_.m_188501_() * 0.2F + 0.9F); }
    private void iceBreak() { m_5496_(SoundEvents.f_11983_, 0.3F, breakPitch()); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ && frost() > 0) FocusProjectileEffects.frost(this);
    }

    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128350_("damage", damage()); tag.m_128379_("fragile", fragile); tag.m_128405_("frost", frost()); tag.m_128347_("Bounce", bounce); tag.m_128405_("BouncesRemaining", bounces); }
    /**
     * Loaded values are clamped: frost to 0..5, bounce to 0..1, and remaining bounces to 0..64.
     * Missing or non-finite values fall back to the constructor defaults.
     */
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); setDamage(tag.m_128457_("damage")); fragile = tag.m_128471_("fragile"); f_19804_.m_135381_(FROST, Mth.m_14045_(tag.m_128451_("frost"), 0, 5)); double saved = tag.m_128441_("Bounce") ? tag.m_128459_("Bounce") : 0.5; bounce = Double.isFinite(saved) ? Mth.m_14008_(saved, 0, 1) : 0.5; bounces = tag.m_128441_("BouncesRemaining") ? Mth.m_14045_(tag.m_128451_("BouncesRemaining"), 0, 64) : 3; }
    /**
     * The client needs the bounce values and fragility from the start, because it runs the same
     * hit and bounce logic for its effects.
     */
    @Override public void writeSpawnData(FriendlyByteBuf data) { data.writeDouble(bounce); data.writeInt(bounces); data.writeBoolean(fragile); }
    @Override public void readSpawnData(FriendlyByteBuf data) { bounce = data.readDouble(); bounces = data.readInt(); fragile = data.readBoolean(); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
