package vellenix.content;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** How a focus sends its projectiles out of the caster. */
public final class FocusProjectiles {
    // Spread per point of scatter, as thrown projectiles wobble.
    private static final double SPREAD = 0.0172275D;

    private FocusProjectiles() {
    }

    /**
     * Starts the projectile just below the caster's eyes, owned by the caster, flying along the
     * caster's view at the speed, turned aside at random by up to the scatter.
     */
    public static void launch(Projectile projectile, LivingEntity owner, float speed, float scatter) {
        projectile.m_5602_(owner);
        // A tenth of a block under eye height.
        projectile.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1D, owner.m_20189_());
        RandomSource random = projectile.m_217043_();
        // The wobble is added to the unit view vector before scaling, so scatter turns the heading
        // by the same amount at any speed.
        Vec3 motion = owner.m_20154_().m_82541_().m_82520_(wobble(random, scatter), wobble(random, scatter),
                wobble(random, scatter)).m_82490_(speed);
        projectile.m_20256_(motion);
        // The facing starts on the heading, so the first tick turns from there and not from zero.
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180F / Math.PI)));
        // The previous rotation is set too, so the first frame does not swing in from the old
        // facing.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
    }

    private static double wobble(RandomSource random, float scatter) {
        // The difference of two floats from [0, 1) lies in (-1, 1) and peaks at 0; with scatter 1
        // each axis moves by at most about 0.017.
        return (random.m_188501_() - random.m_188501_()) * SPREAD * scatter;
    }
}
