// Stand-in for the game's PortalInfo: where an entity comes out of a dimension change, how fast, and
// which way it faces.
package net.minecraft.world.level.portal;

import net.minecraft.world.phys.Vec3;

public class PortalInfo {
    /** pos */
    public final Vec3 f_77676_;
    /** speed */
    public final Vec3 f_77677_;
    /** yRot */
    public final float f_77678_;
    /** xRot */
    public final float f_77679_;

    public PortalInfo(Vec3 pos, Vec3 speed, float yRot, float xRot) {
        f_77676_ = pos;
        f_77677_ = speed;
        f_77678_ = yRot;
        f_77679_ = xRot;
    }
}
