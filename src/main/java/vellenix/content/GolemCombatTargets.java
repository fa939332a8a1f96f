package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/** Whom a guard or butcher golem may fight: never players, golems or trunks, and only within range of home. */
public final class GolemCombatTargets {
    private GolemCombatTargets() {}

    /** Guards take monsters; butchers take grown animals. */
    public static boolean valid(GolemWorkHost host, LivingEntity target) {
        // The golem itself, players, golems and trunks are never targets.
        if (target == null || !target.m_6084_() || target == host.mob() || target instanceof Player
                || target instanceof GolemEntity || target instanceof TravelingTrunkEntity) return false;
        double range = host.configuration().range();
        var home = host.home();
        // Squared distance from the centre of the home block against range squared: range 8 allows
        // 64.
        if (target.m_20275_(home.m_123341_() + .5, home.m_123342_() + .5, home.m_123343_() + .5) > range * range) return false;
        GolemCoreType core = host.configuration().core();
        // Baby animals are spared.
        if (core == GolemCoreType.BUTCHER) return target instanceof Animal && !target.m_6162_();
        // Cores other than guard and butcher fight nothing.
        return core == GolemCoreType.GUARD && target instanceof Enemy;
    }
}
