// Stand-in for the game's LookControl: turns the mob's head toward the point or entity it was told
// to look at, at most the given degrees a tick; the host keeps only the head's yaw.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX;
    private double wantedZ;
    private float yMaxRotSpeed;
    private boolean looking;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt: a point, at the given turning speeds */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        looking = true;
    }

    /** setLookAt: a point, at the mob's usual turning speed */
    public void m_24946_(double x, double y, double z) {
        // The turning speed is fixed at 10 here; the game uses the mob's head turning speed.
        m_24950_(x, y, z, 10.0F, mob.m_8132_());
    }

    /** setLookAt: an entity */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    /** tick */
    public void m_8128_() {
        if (!looking) {
            return;
        }
        looking = false;
        float yaw = (float) (Mth.m_14136_(wantedZ - mob.m_20189_(), wantedX - mob.m_20185_()) * (180.0D / Math.PI)) - 90.0F;
        mob.m_5616_(Mth.m_14148_(mob.m_6080_(), yaw, yMaxRotSpeed));
    }
}
