package thaumcraft.api.wands;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

/** Who a focus effect acts for: a projectile acts for the entity that cast it. */
public final class WandActors {
    private WandActors() {}

    /** The wielder behind the source: a projectile's owner when it has one, otherwise the source itself. */
    public static Entity resolve(Entity source) {
        // Only one step is taken: a projectile owned by another projectile resolves to that
        // projectile. A projectile with no owner resolves to itself.
        if (source instanceof Projectile projectile && projectile.m_19749_() != null) return projectile.m_19749_();
        return source;
    }
}
