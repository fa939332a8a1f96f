/*
 * Ranged attack goal for a golem that fires only at valid targets at least 3 blocks away and
 * reapplies the golem's navigation speed each tick.
 */
package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class GolemDartGoal extends RangedAttackGoal {
    private final GolemWorkHost host;
    public GolemDartGoal(GolemWorkHost host){
        // The attack interval falls by 8 ticks per type-0 upgrade from 30, floored at 6; the
        // radius is 80% of the golem's range.
        super((RangedAttackMob)host.mob(), host.navigationSpeed(), Math.max(6,30-host.configuration().upgrades(0)*8), host.configuration().range()*.8f);
        this.host=host;
    }
    @Override public boolean m_8036_(){
        LivingEntity target=host.mob().m_5448_();
        return host.workEnabled() && target!=null && GolemCombatTargets.valid(host,target)
            && host.mob().m_20280_(target)>=9 && super.m_8036_();
    }
    @Override public boolean m_8045_(){ return m_8036_(); }
    @Override public void m_8037_(){ super.m_8037_(); host.mob().m_21573_().m_26517_(host.navigationSpeed()); }
}
