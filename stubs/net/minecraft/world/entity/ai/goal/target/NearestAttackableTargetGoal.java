// Stand-in for the game's NearestAttackableTargetGoal: now and then (one tick in the interval) a mob
// takes as its target the nearest entity of a kind within its follow range that passes the filter.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> filter;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            Predicate<LivingEntity> filter) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.filter = filter;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        double range = followDistance();
        targetMob = mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82377_(range, 4.0D, range)).stream()
                .filter(entity -> entity != mob && (filter == null || filter.test(entity)) && canAttack(entity))
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(mob))).orElse(null);
        return targetMob != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(targetMob);
    }
}
