// Stand-in for the game's MeleeAttackGoal: the mob walks to its target, looking at it, and strikes
// once it is within reach, at most once every 20 ticks. Unless it follows its target unseen, it gives
// up once it has walked where it was sent.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25540_;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private int ticksUntilNextPathRecalculation;
    private long lastCanUseCheck = -20L;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Looks for its target at most once every 20 ticks. */
    @Override
    public boolean m_8036_() {
        long time = f_25540_.m_9236_().m_46467_();
        if (time - lastCanUseCheck < 20L) {
            return false;
        }
        lastCanUseCheck = time;
        LivingEntity target = f_25540_.m_5448_();
        // The game also needs a path to the target, or the target within reach.
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_25540_.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (!followingTargetEvenIfNotSeen && f_25540_.m_21573_().m_26571_()) {
            return false;
        }
        // In the game these checks apply only when following unseen.
        return f_25540_.m_21444_(target.m_20183_())
                && !(target instanceof Player player && (player.m_5833_() || player.m_7500_()));
    }

    @Override
    public void m_8056_() {
        f_25540_.m_21573_().m_5624_(f_25540_.m_5448_(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = f_25540_.m_5448_();
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            f_25540_.m_6710_(null);
        }
        f_25540_.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = f_25540_.m_5448_();
        if (target == null) {
            return;
        }
        face(f_25540_, target);
        if (--ticksUntilNextPathRecalculation <= 0 && (followingTargetEvenIfNotSeen || f_25540_.m_21574_().m_148306_(target))) {
            // The game adds 5 more ticks beyond 16 blocks and 10 beyond 32.
            ticksUntilNextPathRecalculation = 4 + f_25540_.m_217043_().m_188503_(7);
            f_25540_.m_21573_().m_5624_(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        m_6739_(target, f_25540_.m_20280_(target));
    }

    /** checkAndPerformAttack: strikes when the target is within reach and the cooldown is over */
    protected void m_6739_(LivingEntity target, double distanceSqr) {
        if (distanceSqr <= m_6639_(target) && m_25564_()) {
            ticksUntilNextAttack = 20;
            f_25540_.m_6674_(InteractionHand.MAIN_HAND);
            f_25540_.m_7327_(target);
        }
    }

    /** getAttackReachSqr: twice the mob's width, squared, plus the target's width */
    protected double m_6639_(LivingEntity target) {
        return f_25540_.m_20205_() * 2.0F * f_25540_.m_20205_() * 2.0F + target.m_20205_();
    }

    /** isTimeToAttack */
    protected boolean m_25564_() {
        return ticksUntilNextAttack <= 0;
    }

    /** Turns the mob's body and head to face the entity. */
    static void face(LivingEntity mob, net.minecraft.world.entity.Entity target) {
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.m_5616_(yaw);
    }
}
