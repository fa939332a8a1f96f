// Stand-in for the game's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;
    /** fixed */
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** makeBoundingBox: centred on the point in x and z, rising from it in y */
    public AABB m_20393_(Vec3 pos) {
        double half = f_20377_ / 2.0F;
        return new AABB(pos.f_82479_ - half, pos.f_82480_, pos.f_82481_ - half,
            pos.f_82479_ + half, pos.f_82480_ + f_20378_, pos.f_82481_ + half);
    }
}
