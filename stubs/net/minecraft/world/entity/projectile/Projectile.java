// Stand-in for the game's Projectile: an entity with an owner, whose facing follows its motion.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }

    /** canHitEntity: a pickable entity; the owner only once the projectile has left it, which the host counts as five ticks of flight */
    protected boolean m_5603_(Entity target) {
        return target.m_6087_() && !target.m_5833_() && (target != owner || f_19797_ >= 5);
    }

    /** onHit: a plain projectile does nothing on a hit */
    protected void m_6532_(HitResult hit) {
    }

    /** updateRotation: pitch and yaw turn from the previous ones towards the heading of the motion */
    protected void m_37283_() {
        Vec3 motion = m_20184_();
        double horizontal = motion.m_165924_();
        m_146926_(m_37273_(f_19860_, (float) (Mth.m_14136_(motion.f_82480_, horizontal) * (180F / (float) Math.PI))));
        m_146922_(m_37273_(f_19859_, (float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / (float) Math.PI))));
    }

    /** lerpRotation: a fifth of the way, after moving the previous angle within 180 degrees of the target */
    protected static float m_37273_(float previous, float target) {
        while (target - previous < -180.0F) previous -= 360.0F;
        while (target - previous >= 180.0F) previous += 360.0F;
        return Mth.m_14179_(0.2F, previous, target);
    }

    /** shoot: along the direction at the speed, spread a little by the inaccuracy */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82520_(
                m_217043_().m_216328_(0.0D, 0.0172275D * inaccuracy),
                m_217043_().m_216328_(0.0D, 0.0172275D * inaccuracy),
                m_217043_().m_216328_(0.0D, 0.0172275D * inaccuracy)).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / (float) Math.PI)));
        m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180F / (float) Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** shootFromRotation: along the shooter's facing, carrying the shooter's own motion */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        float radians = (float) Math.PI / 180F;
        float x = -Mth.m_14031_(yRot * radians) * Mth.m_14089_(xRot * radians);
        float y = -Mth.m_14031_((xRot + zOffset) * radians);
        float z = Mth.m_14089_(yRot * radians) * Mth.m_14089_(xRot * radians);
        m_6686_(x, y, z, velocity, inaccuracy);
        m_20256_(m_20184_().m_82549_(shooter.m_20184_()));
    }
}
