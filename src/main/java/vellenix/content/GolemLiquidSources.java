package vellenix.content;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * Where a liquid golem fills up: marked tanks that hold the fluid, and marked pools of it in the
 * world, a block source (1000) at a time.
 */
public final class GolemLiquidSources {
    private GolemLiquidSources() {}

    /**
     * The fluids to fetch: the one already carried, else those of the filter's containers, else
     * water and lava.
     */
    public static Iterable<Fluid> needed(GolemWorkHost host) {
        // A golem already carrying fluid fetches only more of that same fluid, so fluids never
        // mix.
        if (!host.fluid().isEmpty()) return List.of(host.fluid().getFluid());
        // A LinkedHashSet drops duplicate fluids and keeps them in filter-slot order.
        LinkedHashSet<Fluid> fluids = new LinkedHashSet<>();
        for (int i = 0; i < host.filters().size(); i++)
            FluidUtil.getFluidContained(host.filters().sample(i)).ifPresent(stack -> fluids.add(stack.getFluid()));
        // With no fluid containers in the filter, water and lava are both fetched.
        return fluids.isEmpty() ? List.of(Fluids.f_76193_, Fluids.f_76195_) : fluids;
    }

    /** The fluid handler at a block's face, or null. */
    public static IFluidHandler at(ServerLevel level, BlockPos pos, Direction face) {
        // Unloaded positions and those outside the world's build height give null.
        if (!level.m_46805_(pos) || level.m_151570_(pos)) return null;
        return FluidUtil.getFluidHandler(level, pos, face).resolve().orElse(null);
    }

    /** Marked tanks other than home that hold the fluid; when nearby, only those within reach. */
    public static Iterable<GolemMarker> handlers(GolemWorkHost host, Fluid fluid, boolean nearby) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
        ArrayList<GolemMarker> found = new ArrayList<>();
        for (GolemMarker marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            // Home is skipped so the golem never refills from the tank it empties into.
            if (marker.pos().equals(host.homeInventory()) || nearby && !GolemWorkRange.reaches(host, marker.pos())) continue;
            IFluidHandler handler = at(level, marker.pos(), marker.face());
            // A tank counts only if a simulated drain of one block source (1000) yields some of
            // the fluid.
            if (handler != null && !handler.drain(new FluidStack(fluid, 1000), IFluidHandler.FluidAction.SIMULATE).isEmpty())
                found.add(marker);
        }
        return found;
    }

    /** Marked world blocks within reach, other than home and tanks, that the golem may pump from. */
    public static Iterable<BlockPos> adjacentBlocks(GolemWorkHost host) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return List.of();
        LinkedHashSet<BlockPos> found = new LinkedHashSet<>();
        for (GolemMarker marker : host.markers().inDimension(level.m_46472_().m_135782_()))
            if (!marker.pos().equals(host.homeInventory()) && GolemWorkRange.reaches(host, marker.pos())
                    && at(level, marker.pos(), marker.face()) == null) found.add(marker.pos());
        return found;
    }

    /** A still source block of the fluid. */
    public static boolean source(ServerLevel level, BlockPos pos, Fluid fluid) {
        var state = level.m_6425_(pos);
        // A still (source) state is required; flowing fluid of the same kind does not count.
        return level.m_46805_(pos) && state.m_76170_() && state.m_76152_().m_6212_(fluid);
    }

    /** Any block of the fluid, flowing or still, through which a pump reaches its sources. */
    public static boolean connected(ServerLevel level, BlockPos pos, Fluid fluid) {
        return level.m_46805_(pos) && level.m_6425_(pos).m_76152_().m_6212_(fluid);
    }

    public static boolean takeSource(ServerLevel level, BlockPos pos, Fluid fluid) {
        // The source is replaced with air, using flag 3 so neighbours are updated and clients are
        // told.
        return source(level, pos, fluid) && level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The nearest marked tank or pool of the fluid within range of the golem, or null. */
    public static BlockPos find(GolemWorkHost host, Fluid fluid) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return null;
        double range = host.configuration().range();
        BlockPos best = null;
        // Squared distances are compared to avoid square roots; a range of 8 gives a limit of 64.
        // A marker only replaces the current best when strictly closer, so on a tie the first one
        // found is kept.
        double distance = range * range;
        for (GolemMarker marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            BlockPos pos = marker.pos();
            double value = host.mob().m_20182_().m_82557_(Vec3.m_82512_(pos));
            if (pos.equals(host.homeInventory()) || value > distance || !level.m_46805_(pos)) continue;
            IFluidHandler handler = at(level, pos, marker.face());
            boolean holds = handler != null
                    ? !handler.drain(new FluidStack(fluid, 1000), IFluidHandler.FluidAction.SIMULATE).isEmpty()
                    : connected(level, pos, fluid);
            if (holds) {
                best = pos;
                distance = value;
            }
        }
        return best;
    }
}
