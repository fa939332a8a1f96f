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
    private final net.minecraft.world.phys.shapes.CollisionContext collision;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collision = entity == null ? net.minecraft.world.phys.shapes.CollisionContext.m_82749_()
                : net.minecraft.world.phys.shapes.CollisionContext.m_82750_(entity);
    }

    /** getBlockShape: the shape of the block that stops the ray, its collision shape or its outline */
    public net.minecraft.world.phys.shapes.VoxelShape m_45694_(net.minecraft.world.level.block.state.BlockState state,
            BlockGetter level, net.minecraft.core.BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60734_().m_5939_(state, level, pos, collision)
                : state.m_60734_().m_5940_(state, level, pos, collision);
    }

    Vec3 from() {
        return from;
    }

    Vec3 to() {
        return to;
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
