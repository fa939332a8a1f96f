/*
 * A hostile slime whose one synced size value drives its hit points, hitbox, experience, sounds,
 * touch damage and splitting. Each server AI step looks for the nearest valid player. With one, it
 * turns toward them, hops more often and periodically spits a size-1 copy at them, losing one size
 * each time. Without one, it seeks a nearby slime to merge into. The per-tick method handles
 * peaceful removal, the squish values and client particles, and a kill spawns size-1 children.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.ThaumicSlimeParticles;

public class ThaumicSlimeEntity extends Monster implements TaintedMob {
    /**
     * Synced size, registered with default 1 in m_8097_ and kept within 1 to 100 by setSlimeSize.
     */
    private static final EntityDataAccessor<Integer> SIZE = SynchedEntityData.m_135353_(ThaumicSlimeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * AI steps left before the next hop; it only counts down while the slime is on the ground.
     */
    private int jumpDelay;
    /**
     * Launch ticks, counting down from 10 in m_8119_. While positive, the client draws a thinning
     * trail and m_6123_ widens the touch radius for sizes 4 to 8.
     */
    private int launched = 10;
    /**
     * Steps until the next spit. It counts down only while a player is found and is reset to 101
     * after each spit.
     */
    private int spitDelay = 100;
    /**
     * Set on the first split so a repeated removal call cannot spawn children twice.
     */
    private boolean split;
    /**
     * Each tick squish moves half way toward squishTarget, which is set to -0.5 on landing and 1.0
     * on take-off, then multiplied by 0.6.
     */
    public float squish;
    public float previousSquish;
    private float squishTarget;

    public ThaumicSlimeEntity(EntityType<? extends ThaumicSlimeEntity> type, Level level) {
        super((EntityType) type, level);
        // Installs a controller with an empty override, leaving movement to the jump flag and the
        // input fields set in m_8024_.
        f_21342_ = new MoveControl(this) {
            public void m_8126_() {
            }
        };
        // 1 shifted by a random 0, 1 or 2 gives a starting size of 1, 2 or 4; the first hop waits
        // 10 to 29 steps.
        int initial = 1 << f_19796_.m_188503_(3);
        jumpDelay = f_19796_.m_188503_(20) + 10;
        setSlimeSize(initial);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 1.0D)
            .m_22268_(Attributes.f_22279_, 0.1D)
            .m_22268_(Attributes.f_22281_, 1.0D);
    }

    protected void m_8099_() {
    }

    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(SIZE, 1);
    }

    public int slimeSize() {
        return f_19804_.m_135370_(SIZE);
    }

    public void setSlimeSize(int size) {
        setSlimeSize(size, true);
    }

    /**
     * Health is read before the maximum changes so the non-healing path can keep it, capped. For
     * example, health 5 at size 5 shrinking to 4 becomes 4. Experience is the floor of the square
     * root, so size 10 gives 3.
     */
    private void setSlimeSize(int size, boolean heal) {
        float health = m_21223_();
        size = Mth.m_14045_(size, 1, 100);
        f_19804_.m_135381_(SIZE, size);
        m_6210_();
        AttributeInstance hitPoints = m_21051_(Attributes.f_22276_);
        hitPoints.m_22100_((double) size);
        m_21153_(heal ? m_21233_() : Math.min(health, m_21233_()));
        f_21364_ = (int) Math.sqrt((double) size);
    }

    /**
     * Both sides are 0.6 times the square root of size: 1.2 at size 4, 6.0 at size 100.
     */
    public EntityDimensions m_6972_(Pose pose) {
        float root = (float) Math.sqrt((double) slimeSize());
        float width = 0.6F * root;
        return EntityDimensions.m_20395_(width, width);
    }

    /**
     * Refreshing here lets client hitboxes follow server size changes.
     */
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (SIZE.equals(key)) {
            m_6210_();
        }
    }

    /**
     * Size is stored minus one; m_7378_ adds one back, so both must change together.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Size", slimeSize() - 1);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Long arithmetic keeps a huge stored value from wrapping before the clamp. Health is read
        // again once the size has set the maximum, so a saved value above the constructor's random
        // size survives.
        setSlimeSize((int) Math.max(1L, Math.min(100L, tag.m_128451_("Size") + 1L)), false);
        if (tag.m_128441_("Health")) {
            m_21153_(Mth.m_14036_(tag.m_128457_("Health"), 0.0F, m_21233_()));
        }
    }

    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            m_146870_();
            return;
        }

        squish += (squishTarget - squish) * 0.5F;
        previousSquish = squish;
        // Sampled before the superclass update so the checks after it can detect landing and
        // take-off in this tick.
        boolean grounded = m_20096_();
        super.m_8119_();
        int root = (int) Math.sqrt((double) slimeSize());
        if (launched > 0) {
            launched--;
            if (m_9236_().f_46443_) {
                // With size 4 (root 2), the first tick draws 2 × 10 = 20 particles, then 2 fewer
                // each tick.
                ThaumicSlimeParticles.spawn(this, root, root * (launched + 1));
            }
        }

        if (m_20096_() && !grounded) {
            if (m_9236_().f_46443_) {
                ThaumicSlimeParticles.spawn(this, root, root * 8);
            }
            if (slimeSize() > 5) {
                // Pitch (1 ± up to 0.2) / 0.8 lies between 1.0 and 1.5.
                m_5496_(slimeSound(), m_6121_(),
                    (1.0F + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F) / 0.8F);
            }
            squishTarget = -0.5F;
        } else if (!m_20096_() && grounded) {
            squishTarget = 1.0F;
        }
        // The decay also runs right after a landing, so -0.5 becomes -0.3 at once.
        squishTarget *= 0.6F;
    }

    protected void m_8024_() {
        m_7910_(0.1F);
        Player player = m_9236_().m_45930_(this, 16.0D);
        // A nearest player failing these checks is dropped, and the filtered search below can
        // still find a further one.
        if (player != null && (!player.m_6084_() || player.m_7500_() || player.m_5833_())) {
            player = null;
        }

        if (player == null) {
            player = m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), 16.0D,
                candidate -> candidate instanceof Player target
                    && target.m_6084_() && !target.m_7500_() && !target.m_5833_());
        }

        if (player != null) {
            if (spitDelay > 0) {
                spitDelay--;
            }
            face(player);
            // A size 8 slime can spit five times before stopping at 3. Because the decrement comes
            // before this test, 101 means a spit every 101 player-seen steps.
            if (m_20270_(player) > 4.0F && spitDelay <= 0 && slimeSize() > 3) {
                spitDelay = 101;
                ThaumicSlimeEntity child = (ThaumicSlimeEntity) ((EntityType) TCEntities.THAUMIC_SLIME.get()).m_20615_(m_9236_());
                if (child != null) {
                    child.setSlimeSize(1);
                    child.launchFrom(this, player);
                    m_9236_().m_7967_(child);
                }
                m_5496_(TCSounds.GORE.get(), 1.0F,
                    0.8F * (1.0F + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F));
                setSlimeSize(slimeSize() - 1, false);
            }
        } else {
            // The candidate must be another live slime within 16 blocks sideways and 8 vertically.
            // It must also be older than 100 ticks, and the combined size must be at most 100 so
            // the merge never clamps.
            ThaumicSlimeEntity closest = null;
            double distance = Double.MAX_VALUE;
            for (ThaumicSlimeEntity slime : m_9236_().m_45976_(ThaumicSlimeEntity.class,
                    new AABB(m_20182_(), m_20182_()).m_82377_(16.0D, 8.0D, 16.0D))) {
                double next = m_20280_(slime);
                if (slime != this && slime.m_6084_() && slime.f_19797_ > 100
                        && slime.slimeSize() + slimeSize() <= 100 && next < distance) {
                    closest = slime;
                    distance = next;
                }
            }

            if (closest != null) {
                face(closest);
                // On contact, the other slime takes the summed size and health, capped at its new
                // maximum. This one is discarded, and returning skips the hop code.
                if (m_20270_(closest) < m_20205_() + closest.m_20205_()) {
                    float health = closest.m_21223_() + m_21223_();
                    closest.setSlimeSize(closest.slimeSize() + slimeSize(), false);
                    closest.m_21153_(Math.min(health, closest.m_21233_()));
                    m_146870_();
                    return;
                }
            }
        }

        // The post-decrement tests the old value, so a delay of 0 hops now. New delays are 8 to 23
        // steps, or 2 to 7 after dividing by 3 when a player is found.
        if (m_20096_() && jumpDelay-- <= 0) {
            jumpDelay = f_19796_.m_188503_(16) + 8;
            if (player != null) {
                jumpDelay /= 3;
            }
            m_6862_(true);
            if (slimeSize() > 3) {
                m_5496_(slimeSound(), m_6121_(),
                    0.8F * (1.0F + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F));
            }
            // One input gets a random value in (-1, 1] and the other gets sqrt(size), e.g. 2 at
            // size 4. They are cleared only once grounded again, so they last through the hop.
            f_20900_ = 1.0F - f_19796_.m_188501_() * 2.0F;
            f_20902_ = (float) Math.sqrt((double) slimeSize());
        } else {
            m_6862_(false);
            if (m_20096_()) {
                f_20900_ = 0.0F;
                f_20902_ = 0.0F;
            }
        }
    }

    /**
     * Yaw is atan2(dz, dx) in degrees minus 90 and pitch is the negated eye-to-eye elevation. The
     * new yaw is copied to the head.
     */
    private void face(LivingEntity target) {
        Vec3 delta = target.m_146892_().m_82546_(m_146892_());
        m_146922_(Mth.m_14148_(m_146908_(), (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180.0D / Math.PI) - 90.0F, 10.0F));
        m_146926_(Mth.m_14148_(m_146909_(), (float) (-Math.atan2(delta.f_82480_, delta.m_165924_()) * 180.0D / Math.PI), 20.0F));
        m_5616_(m_146908_());
    }

    /**
     * Starts at the parent's mid-height, and if the target is straight above or below, leaves it
     * without velocity. Otherwise it moves one block toward the target and aims at a third of the
     * target's height, raised 0.2 per block of distance. Noise and a scale to speed 1.5 follow. A
     * target 10 blocks away whose feet are level with that mid-height is aimed 2 + height/3 above
     * it.
     */
    private void launchFrom(LivingEntity parent, LivingEntity target) {
        double middle = (parent.m_20191_().f_82289_ + parent.m_20191_().f_82292_) / 2.0D;
        Vec3 horizontal = target.m_20182_().m_82546_(parent.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        double length = horizontal.m_82553_();
        m_7678_(parent.m_20185_(), middle, parent.m_20189_(), parent.m_146908_(), 0.0F);
        if (length < 1.0E-7D) {
            return;
        }
        Vec3 origin = parent.m_20182_().m_82549_(horizontal.m_82490_(1.0D / length));
        m_6034_(origin.f_82479_, middle, origin.f_82481_);
        Vec3 direction = new Vec3(horizontal.f_82479_,
            target.m_20191_().f_82289_ + target.m_20206_() / 3.0F - middle + length * 0.2D,
            horizontal.f_82481_);
        if (direction.m_82556_() < 1.0E-14D) {
            return;
        }
        direction = direction.m_82490_(1.0F / (float) direction.m_82553_())
            .m_82520_(f_19796_.m_188583_() * 0.0075D, f_19796_.m_188583_() * 0.0075D, f_19796_.m_188583_() * 0.0075D)
            .m_82490_(1.5D);
        m_20256_(direction);
        m_146922_((float) (Math.atan2(direction.f_82479_, direction.f_82481_) * 180.0D / Math.PI));
        f_19859_ = m_146908_();
        m_146926_((float) (Math.atan2(direction.f_82480_, direction.m_165924_()) * 180.0D / Math.PI));
        f_19860_ = m_146909_();
    }

    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || !m_6084_()) {
            return;
        }
        // Radius is floor(sqrt(size)), at least 1. A hit needs line of sight and a squared
        // distance below 0.64 r², so size 4 reaches 1.6 blocks for 4 damage. The sound plays only
        // if the damage was accepted.
        int radius = (int) Math.max(1.0D, Math.sqrt((double) slimeSize()));
        if (launched > 0 && radius == 2) {
            radius = 3;
        }
        if (m_142582_(player) && m_20280_(player) < 0.64D * radius * radius
                && player.m_6469_(m_269291_().m_269333_(this), (float) slimeSize())) {
            m_5496_(SoundEvents.f_12316_, 1.0F, 1.0F + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F);
        }
    }

    public void m_142687_(Entity.RemovalReason reason) {
        // Only a server-side kill with no health left splits. It spawns floor(sqrt(size)) size-1
        // children in a two-column grid scaled by root/4, so size 9 places three at offsets of
        // ±0.375. Sizes 1 to 3 give none.
        if (!split && reason == Entity.RemovalReason.KILLED && !m_9236_().f_46443_ && m_21223_() <= 0.0F) {
            split = true;
            int root = (int) Math.sqrt((double) slimeSize());
            if (root > 1) {
                for (int i = 0; i < root; i++) {
                    ThaumicSlimeEntity child = (ThaumicSlimeEntity) ((EntityType) TCEntities.THAUMIC_SLIME.get()).m_20615_(m_9236_());
                    if (child != null) {
                        child.setSlimeSize(1);
                        child.m_7678_(m_20185_() + (i % 2 - 0.5D) * root / 4.0D, m_20186_() + 0.5D,
                            m_20189_() + (i / 2 - 0.5D) * root / 4.0D, f_19796_.m_188501_() * 360.0F, 0.0F);
                        m_9236_().m_7967_(child);
                    }
                }
            }
        }
        super.m_142687_(reason);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    private SoundEvent slimeSound() {
        // Hops, landings and the two overrides below all use this size-based choice.
        return slimeSize() > 3 ? SoundEvents.f_12388_ : SoundEvents.f_12470_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return slimeSound();
    }

    protected SoundEvent m_5592_() {
        return slimeSound();
    }

    protected float m_6121_() {
        // 0.1 at size 1, 1.0 at size 100.
        return 0.1F * (float) Math.sqrt((double) slimeSize());
    }

    public int m_8132_() {
        return 0;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
