// Stand-in for the game's Camera: where the view is and which way it faces. Each frame it is set at
// the eyes of the entity it follows, facing the way that entity looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private Entity entity;
    private boolean detached;

    /** setup: at the entity's eyes, turned by its yaw and pitch; first person, so never detached */
    public void m_90575_(net.minecraft.world.level.BlockGetter level, Entity entity, boolean detached, boolean mirror,
            float partialTick) {
        this.entity = entity;
        this.detached = detached;
        // The partialTick, detached and mirror arguments are ignored here; the game uses them to
        // interpolate and to pull a detached view back.
        position = entity.m_146892_();
        rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180F), entity.m_146909_() * ((float) Math.PI / 180F), 0.0F);
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getEntity */
    public Entity m_90592_() {
        return entity;
    }

    /** isDetached */
    public boolean m_90594_() {
        return detached;
    }
}
