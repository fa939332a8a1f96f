// Stand-in for the game's TargetingConditions: whom a mob may pick as its target: alive, attackable,
// within range (when one is set), passing the selector, and in sight when it must see it.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private double range = -1.0D;
    private final Predicate<LivingEntity> selector;
    private final boolean mustSee;

    public TargetingConditions(Predicate<LivingEntity> selector, boolean mustSee) {
        this.selector = selector;
        this.mustSee = mustSee;
    }

    /** range */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    /** test */
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (target == null || target == attacker || !target.m_6084_() || attacker != null && !attacker.m_6779_(target)) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        // The range is fixed; the game shrinks it by the target's visibility, to no less than two
        // blocks.
        if (attacker != null && range > 0 && attacker.m_20280_(target) > range * range) {
            return false;
        }
        return attacker == null || !mustSee || !(attacker instanceof Mob mob) || mob.m_21574_().m_148306_(target);
    }
}
