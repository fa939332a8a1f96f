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
}
