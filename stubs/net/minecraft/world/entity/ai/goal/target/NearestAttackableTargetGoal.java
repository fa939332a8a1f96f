// Stand-in for the game's NearestAttackableTargetGoal: now and then (one tick in the interval) a mob
// takes as its target the nearest entity of a kind within its follow range that passes the filter.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    /** target: the one found */
    protected LivingEntity f_26050_;
    /** targetConditions */
    protected TargetingConditions f_26051_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            Predicate<LivingEntity> filter) {
        super(mob, mustSee);
        this.targetType = targetType;
        // The interval is kept as given; the game halves it, since goals run every other tick.
        this.randomInterval = randomInterval;
        this.f_26051_ = new TargetingConditions(filter, mustSee).m_26883_(m_7623_());
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        m_26073_();
        return f_26050_ != null;
    }

    /** getTargetSearchArea: the mob's box, widened by the range sideways and four blocks up and down */
    protected AABB m_7255_(double range) {
        return mob.m_20191_().m_82377_(range, 4.0D, range);
    }

    /** findTarget: the nearest entity of the kind that the conditions let the mob take */
    protected void m_26073_() {
        f_26050_ = mob.m_9236_().m_45976_(targetType, m_7255_(m_7623_())).stream()
                .filter(entity -> f_26051_.m_26885_(mob, entity) && canAttack(entity))
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(mob))).orElse(null);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(f_26050_);
        targetMob = f_26050_;
    }
}
