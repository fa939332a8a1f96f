// Stand-in for the game's ClipContext: a ray from one point to another, and which fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    Vec3 from() {
        return from;
    }

    Vec3 to() {
        return to;
    }

    Block block() {
        return block;
    }

    Fluid fluid() {
        return fluid;
    }

    /** Which block shapes stop the ray: the collision shape or the outline. */
    public enum Block {
        COLLIDER, OUTLINE
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY;

        boolean picks(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                case ANY -> state != Fluids.f_76191_.m_76145_();
            };
        }
    }
}
