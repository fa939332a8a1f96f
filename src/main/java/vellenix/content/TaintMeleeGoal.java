/*
 * Restricts a melee attack goal, at speed modifier 1.0, to the moment when the mob's current
 * target is an instance of the given class. The same test applies to starting and to continuing. A
 * null target fails it, so the parent goal is not even consulted.
 */
package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

class TaintMeleeGoal extends MeleeAttackGoal {
    private final Class<? extends LivingEntity> targetClass;

    TaintMeleeGoal(PathfinderMob mob, Class<? extends LivingEntity> targetClass, boolean followingTargetEvenIfNotSeen) {
        super(mob, 1.0, followingTargetEvenIfNotSeen);
        this.targetClass = targetClass;
    }

    @Override
    public boolean m_8036_() {
        return targetClass.isInstance(f_25540_.m_5448_()) && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return targetClass.isInstance(f_25540_.m_5448_()) && super.m_8045_();
    }
}
