// Stand-in for the game's Snowball: a thrown projectile that breaks on whatever it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Snowball extends ThrowableProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity owner) {
        super(EntityType.f_20477_, owner, level);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        // This base call does nothing here. In the game it leads on to onHitEntity, where a
        // snowball hurts a struck blaze.
        super.m_6532_(hit);
        if (!m_9236_().f_46443_) m_146870_();
    }
}
