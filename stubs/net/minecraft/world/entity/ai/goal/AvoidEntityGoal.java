// Stand-in for the game's AvoidEntityGoal: a mob near an entity of a kind walks off to a spot away from
// it, faster while it is within seven blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    private final java.util.function.Predicate<LivingEntity> filter;
    /** f_25016_ */
    protected T f_25016_;
    private Vec3 away;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, maxDist, walkSpeedModifier, sprintSpeedModifier, entity -> true);
    }

    /** Only entities that pass the filter are avoided. */
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier,
            java.util.function.Predicate<LivingEntity> filter) {
        this.filter = filter;
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        f_25016_ = mob.m_9236_().m_45976_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0D, maxDist)).stream()
                .filter(entity -> entity != mob && filter.test(entity) && mob.m_142582_(entity))
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(mob))).orElse(null);
        if (f_25016_ == null) {
            return false;
        }
        Vec3 from = f_25016_.m_20182_();
        Vec3 direction = mob.m_20182_().m_82546_(from).m_82542_(1.0D, 0.0D, 1.0D);
        if (direction.m_82556_() < 1.0E-7D) {
            return false;
        }
        // Unlike the game, which picks a random reachable spot up to 16 blocks off and rejects one
        // nearer the avoided entity, this stub heads straight 16 blocks away sideways and never
        // checks for a path.
        away = mob.m_20182_().m_82549_(direction.m_82541_().m_82490_(16.0D));
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, walkSpeedModifier);
    }

    @Override
    public void m_8041_() {
        f_25016_ = null;
    }

    @Override
    public void m_8037_() {
        mob.m_21573_().m_26517_(mob.m_20280_(f_25016_) < 49.0D ? sprintSpeedModifier : walkSpeedModifier);
    }
}
