/*
 * Sets a projectile's motion and facing from a direction vector. The direction is normalized,
 * nudged on each axis by a sample from the given random times 0.0075 times inaccuracy, then scaled
 * by velocity.
 */
package vellenix.content;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Launches a projectile the old way: along the direction, scattered by the given random, at the speed. */
final class EldritchProjectileLaunch {
    private EldritchProjectileLaunch() {
    }

    static void shoot(Projectile projectile, RandomSource random, double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(random.m_188583_() * 0.0075 * inaccuracy, random.m_188583_() * 0.0075 * inaccuracy,
                        random.m_188583_() * 0.0075 * inaccuracy)
                .m_82490_(velocity);
        projectile.m_20256_(motion);
        // Yaw and pitch follow the final motion, converted to degrees. The previous values copy
        // them, so the first frame shows no turn from an old rotation.
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180.0 / Math.PI)));
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
    }
}
