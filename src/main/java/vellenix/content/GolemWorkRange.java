/*
 * Distance checks for golem work, measured from the mob to a block center or between two boxes.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import vellenix.config.TCConfig;

public class GolemWorkRange {
    public static boolean reaches(GolemWorkHost host, BlockPos pos) { return reaches(host, pos, 4.0); }
    public static boolean reaches(GolemWorkHost host, BlockPos pos, double squaredLimit) {
        // The squared limit is square-rooted, the config bonus is added in blocks, and the sum is
        // squared again. A limit of 4.0 with a bonus of 1 allows a squared distance of up to 9.
        double maximum = Math.sqrt(squaredLimit) + ((Number) TCConfig.SERVER.golemInteractionBonus.get()).doubleValue();
        return host.mob().m_20275_(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5) <= maximum * maximum;
    }
    public static boolean adjacent(GolemWorkHost host, BlockPos pos) { return reaches(host, pos, 4); }
    /**
     * On each axis the gap is zero when the boxes overlap there, and otherwise it is the space
     * between their facing sides.
     */
    public static double distanceSquared(AABB first, AABB second) {
        double x = Math.max(0, Math.max(first.f_82288_ - second.f_82291_, second.f_82288_ - first.f_82291_));
        double y = Math.max(0, Math.max(first.f_82289_ - second.f_82292_, second.f_82289_ - first.f_82292_));
        double z = Math.max(0, Math.max(first.f_82290_ - second.f_82293_, second.f_82290_ - first.f_82293_));
        return x * x + y * y + z * z;
    }
    private GolemWorkRange() {}
}
