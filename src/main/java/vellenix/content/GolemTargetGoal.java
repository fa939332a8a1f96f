/*
 * Provides a golem's target-selection goal. It runs only while the host's work is enabled, screens
 * every candidate through GolemCombatTargets.valid, and searches within the host's configured
 * range. In butcher mode it replaces the inherited search with a herd-size rule.
 */
package vellenix.content;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

public class GolemTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {
    private final GolemWorkHost host;
    private final boolean butcher;

    public GolemTargetGoal(GolemWorkHost host, boolean butcher) {
        super(host.mob(), LivingEntity.class, 0, true, false,
                entity -> GolemCombatTargets.valid(host, entity));
        this.host = host;
        this.butcher = butcher;
        // Keeps the inherited condition's range in step with the configured range, which m_7623_
        // also returns.
        this.f_26051_.m_26883_(host.configuration().range());
    }

    @Override
    protected double m_7623_() {
        // host can be null only while the superclass constructor runs, before the constructor body
        // assigns it, so any call made then falls back to the inherited range.
        return this.host == null ? super.m_7623_() : this.host.configuration().range();
    }

    @Override
    public boolean m_8036_() { return this.host.workEnabled() && super.m_8036_(); }

    @Override
    protected void m_26073_() {
        if (!this.butcher) {
            super.m_26073_();
            return;
        }
        // Clearing first means that a pass finding no qualifying class leaves no target at all.
        this.f_26050_ = null;
        List<LivingEntity> candidates = this.host.mob().m_9236_().m_6443_(LivingEntity.class,
                this.m_7255_(this.m_7623_()),
                entity -> this.f_26051_.m_26885_(this.host.mob(), entity));
        // Candidates are ordered by f_19797_, highest first, and the first one whose class
        // (subclasses included) matches more than two candidates wins. With three cows and one
        // pig, the cow with the highest f_19797_ is chosen and the pig never is.
        candidates.sort(Comparator.comparingInt((LivingEntity entity) -> entity.f_19797_).reversed());
        for (LivingEntity candidate : candidates) {
            if (candidates.stream().filter(candidate.getClass()::isInstance).count() > 2) {
                this.f_26050_ = candidate;
                return;
            }
        }
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.host.mob().m_5448_();
        return this.host.workEnabled() && target != null && GolemCombatTargets.valid(this.host, target)
                && super.m_8045_();
    }
}
