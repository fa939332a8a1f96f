/*
 * Defines a zombie variant with its own attribute values and its own goal set. The attribute
 * builder is meant to be registered for this entity type, and the goal override runs in place of
 * the zombie's goal setup. It keeps only melee, wandering and looking goals, retaliates against
 * whatever hurts it, and otherwise hunts players.
 */
package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A zombie with a brain worth taking: it hunts players and fights back like any zombie. */
public class BrainyZombieEntity extends Zombie {
    public BrainyZombieEntity(EntityType<? extends BrainyZombieEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the common monster attributes, sets four of them to the values given, and adds
     * one more attribute at its default value.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8099_() {
        // Zombie's own goal setup is never called, so only these goals exist; in each selector a
        // lower number is a higher priority.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Only players are hunted: the target must be seen but need not be reachable, and with an
        // interval of 10 the search is not run every tick.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null));
    }
}
