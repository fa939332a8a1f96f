// Stand-in for the game's PathNavigation: where a mob was sent. The host finds no paths: the way is
// straight to the point (or to the entity, followed as it moves), and the move control walks it.
// It is done once the mob arrives within half a block sideways, or is stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private Entity following;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /** moveTo: a point, at the speed modifier; true as the way is always straight */
    public boolean m_26519_(double x, double y, double z, double speed) {
        following = null;
        destination = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    /** moveTo: an entity, followed as it moves */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        following = entity;
        return true;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        speedModifier = speed;
    }

    /** isDone */
    public boolean m_26571_() {
        return destination == null;
    }

    /** stop */
    public void m_26573_() {
        destination = null;
        following = null;
    }

    /** tick: sends the move control on toward the destination, and ends the way on arrival */
    public void m_7638_() {
        if (destination == null) {
            return;
        }
        if (following != null) {
            destination = following.m_20182_();
        }
        double dx = destination.f_82479_ - mob.m_20185_();
        double dz = destination.f_82481_ - mob.m_20189_();
        if (dx * dx + dz * dz < 0.25D) {
            m_26573_();
            return;
        }
        mob.m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
    }
}
