// Stand-in for the game's Camera: where the view is and which way it faces. The host's camera stays
// at the origin unless a caller moves it.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private Entity entity;
    private boolean detached;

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
