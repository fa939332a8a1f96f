/*
 * Pours a liquid golem's carried fluid into the tank at its home inventory once it is back home
 * and idle. The start check asks the tank how much it would take without changing it, and the
 * start pours for real, keeps what did not fit, counts progress and plays a sound.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.fluids.capability.IFluidHandler;

/** A liquid golem back home pours what it carries into the home block's tank. */
public class GolemLiquidEmptyGoal extends Goal {
    private final GolemWorkHost host;

    public GolemLiquidEmptyGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Looks up the tank at the home inventory through the home facing.
     */
    private IFluidHandler home(ServerLevel level) {
        return GolemLiquidSources.at(level, host.homeInventory(), host.homeFacing());
    }

    @Override
    public boolean m_8036_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || host.fluid().isEmpty() || !host.nearHomeAndIdle()
                || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0) return false;
        IFluidHandler tank = home(level);
        // Starts only if the tank would take at least one unit of the carried fluid.
        return tank != null && tank.fill(host.fluid(), IFluidHandler.FluidAction.SIMULATE) > 0;
    }

    /** One-shot: the pour happens on start. */
    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        IFluidHandler tank = home(level);
        if (tank == null) return;
        // The carried stack is copied so it changes only through the setter below.
        var rest = host.fluid().copy();
        int poured = tank.fill(rest, IFluidHandler.FluidAction.EXECUTE);
        if (poured <= 0) return;
        // Only the part that fit leaves the golem: carrying 1000 into a tank with 400 free leaves
        // 600.
        rest.shrink(poured);
        host.fluid(rest);
        host.transport().progress();
        host.action();
        level.m_6269_(null, host.mob(), SoundEvents.f_11781_, SoundSource.NEUTRAL, .2F, 1 + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * .3F);
    }
}
