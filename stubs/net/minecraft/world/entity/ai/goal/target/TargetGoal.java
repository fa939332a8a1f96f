// Stand-in for the game's TargetGoal: a goal that picks the mob's target, kept while the target stays
// alive, attackable and within the mob's follow range (and, if it must be seen, in sight).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            target = targetMob;
        }
        if (target == null || !mob.m_6779_(target)) {
            return false;
        }
        double range = m_7623_();
        if (mob.m_20280_(target) > range * range) {
            return false;
        }
        // Losing sight drops the target at once; the game keeps it for 60 unseen ticks first.
        if (mustSee && !mob.m_21574_().m_148306_(target)) {
            return false;
        }
        mob.m_6710_(target);
        return true;
    }

    /** getFollowDistance: the mob's follow range */
    protected double m_7623_() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    /** Whether the mob may take the entity up as its target. */
    protected boolean canAttack(LivingEntity target) {
        return target != null && mob.m_6779_(target) && mob.m_21444_(target.m_20183_())
                && (!mustSee || mob.m_21574_().m_148306_(target));
    }
}
