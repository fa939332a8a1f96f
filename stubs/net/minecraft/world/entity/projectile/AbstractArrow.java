// Stand-in for the game's AbstractArrow: an arrow that flies in a straight step each tick, hits the first
// living entity or block on its way, then slows by air drag and falls by gravity; stuck in a block it
// waits, and is gone after 1200 ticks there. The host has no water drag, piercing or pick-up by touch.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    /** inGround */
    protected boolean f_36703_;
    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    /** shakeTime: ticks of wobble left after striking a block */
    public int f_36706_;
    private double baseDamage = 2.0D;
    private int knockback;
    private boolean critArrow;
    private int life;
    private BlockPos stuckIn;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Shot by a living entity: starts just below its eyes; a player may pick it back up. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** setKnockback */
    public void m_36735_(int strength) {
        knockback = strength;
    }

    /** getKnockback */
    public int m_150123_() {
        return knockback;
    }

    /** setCritArrow */
    public void m_36762_(boolean crit) {
        critArrow = crit;
    }

    /** isCritArrow */
    public boolean m_36792_() {
        return critArrow;
    }

    /** getPickupItem: what a player gets back for the arrow */
    protected abstract ItemStack m_7941_();

    /** doPostHurtEffects: a plain arrow adds nothing after a hit */
    protected void m_7761_(LivingEntity target) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36706_ > 0) {
            f_36706_--;
        }
        if (f_36703_) {
            // The block it was stuck in is gone: it falls again.
            if (m_9236_().m_46859_(stuckIn)) {
                f_36703_ = false;
                life = 0;
            } else if (++life >= 1200) {
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult struck = findHitEntity(from, to);
        if (struck != null) {
            hit = struck;
        }
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) hit);
        } else if (hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) hit);
        }
        if (m_213877_() || f_36703_) {
            return;
        }
        Vec3 motion = m_20184_();
        Vec3 next = m_20182_().m_82549_(motion);
        m_37283_();
        motion = motion.m_82490_(0.99D);
        m_20334_(motion.f_82479_, motion.f_82480_ - 0.05D, motion.f_82481_);
        m_146884_(next);
    }

    /** The first living entity other than the owner whose box the path crosses, nearest the start. */
    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        // Unlike the game, this never hits the shooter and only hits living entities. The game's
        // arrow can hit its shooter once it has left it, and can hit other pickable entities too.
        for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity && entity != m_19749_())) {
            var crossing = entity.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (crossing.isPresent() && from.m_82554_(crossing.get()) < best) {
                best = from.m_82554_(crossing.get());
                nearest = new EntityHitResult(entity, crossing.get());
            }
        }
        return nearest;
    }

    /** onHitEntity: damage from speed times base damage; a refused hit bounces the arrow back */
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int damage = Mth.m_14165_(Mth.m_14008_(m_20184_().m_82553_() * baseDamage, 0.0D, Integer.MAX_VALUE));
        if (critArrow) {
            damage = (int) Math.min(Integer.MAX_VALUE, damage + (long) f_19796_.m_188503_(damage / 2 + 2));
        }
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        if (m_6060_()) {
            target.m_20254_(5);
        }
        if (target.m_6469_(source, damage)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    Vec3 push = m_20184_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(knockback * 0.6D);
                    // The game scales this push down by the target's knockback resistance; this
                    // stub ignores that resistance.
                    living.m_5997_(push.f_82479_, 0.1D, push.f_82481_);
                }
                m_7761_(living);
            }
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1D));
            m_146922_(m_146908_() + 180.0F);
            f_19859_ += 180.0F;
        }
    }

    /** onHitBlock: sticks just short of the face it struck, and wobbles */
    protected void m_8060_(BlockHitResult hit) {
        Vec3 step = hit.m_82450_().m_82546_(m_20182_());
        m_146884_(hit.m_82450_().m_82546_(step.m_82541_().m_82490_(0.05D)));
        m_20256_(step);
        stuckIn = hit.m_82425_();
        f_36703_ = true;
        f_36706_ = 7;
        critArrow = false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128376_("life", (short) life);
        tag.m_128344_("shake", (byte) f_36706_);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        if (stuckIn != null) {
            tag.m_128405_("StuckX", stuckIn.m_123341_());
            tag.m_128405_("StuckY", stuckIn.m_123342_());
            tag.m_128405_("StuckZ", stuckIn.m_123343_());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128448_("life");
        f_36706_ = tag.m_128445_("shake") & 255;
        f_36703_ = tag.m_128471_("inGround") && tag.m_128441_("StuckX");
        if (f_36703_) {
            stuckIn = new BlockPos(tag.m_128451_("StuckX"), tag.m_128451_("StuckY"), tag.m_128451_("StuckZ"));
        }
        if (tag.m_128425_("damage", 99)) {
            baseDamage = tag.m_128459_("damage");
        }
        f_36705_ = Pickup.values()[Math.floorMod(tag.m_128445_("pickup"), Pickup.values().length)];
        critArrow = tag.m_128471_("crit");
    }

    /** Who may pick the arrow back up. */
    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
