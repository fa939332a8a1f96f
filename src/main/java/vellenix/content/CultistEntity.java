/*
 * Defines a hostile melee mob with fixed base attributes and two goal lists: one for moving and
 * fighting, one for choosing a target. The ally check counts every CultistEntity as an ally,
 * clerics included since they extend this class. The hurt-by goal ignores damage from cultists, so
 * they never turn on one another.
 */
package vellenix.content;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A cultist of the eldritch: it hunts players and fights them hand to hand, stands by the other
 * cultists, and is hunted in turn by the eldritch guardians.
 */
public class CultistEntity extends Monster {
    public CultistEntity(EntityType<? extends CultistEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 40.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 4.0).m_22268_(Attributes.f_22284_, 4.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The false argument means the chase goes on only while the target stays in sight.
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.0, false));
        // This acts only when a home area has been set and the mob stands outside it, so a plain
        // cultist with no restriction skips it.
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, CultistEntity.class));
        // A random interval of 0 runs the search on every check; the player must be visible but
        // need not be reachable.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
    }

    @Override
    public boolean m_7307_(Entity entity) {
        return entity instanceof CultistEntity || super.m_7307_(entity);
    }
}
