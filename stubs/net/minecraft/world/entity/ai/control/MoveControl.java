// Stand-in for the game's MoveControl: turns the mob toward the position it was told to reach and
// walks it forward at its movement speed times the modifier; a step up makes it jump. Without a
// wanted position it lets the mob stand.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private boolean wanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        wanted = true;
    }

    /** tick */
    public void m_8126_() {
        if (!wanted) {
            mob.f_20902_ = 0.0F;
            return;
        }
        wanted = false;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20186_();
        double dz = wantedZ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7D) {
            mob.f_20902_ = 0.0F;
            return;
        }
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
        float speed = (float) (speedModifier * mob.m_21133_(Attributes.f_22279_));
        mob.m_7910_(speed);
        mob.f_20902_ = speed;
        // Fixed 0.5 here; the game compares dy with the mob's step height.
        if (dy > 0.5D && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_())) {
            mob.m_6862_(true);
        }
    }
}
