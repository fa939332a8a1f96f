/*
 * Fills the golem's fluid tank from marked fluid handlers and from source blocks next to it.
 * m_8036_ dry-runs the same sources with SIMULATE drains and source checks. m_8056_ stops
 * navigation and sets the host's watchingFluid flag, and m_8037_ waits 10 ticks before each
 * pumping pass. Every gain goes through add, which merges the fluid into the host, may play a
 * sound, clears watchingFluid near full and resets the tick counter. m_8045_ ends the goal after
 * 20 ticks without a gain or once the flag is cleared.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class GolemLiquidGatherGoal extends Goal {
    private final GolemWorkHost host;
    /**
     * One instance is kept for the goal's lifetime and is consulted only when upgrades(5) is
     * positive.
     */
    private final GolemPumpQueue queue = new GolemPumpQueue();
    private int ticks;

    public GolemLiquidGatherGoal(GolemWorkHost host) {
        this.host = host;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public boolean m_183429_() {
        return true;
    }

    public boolean m_8036_() {
        if (!(host.workEnabled()&&host.mob().m_9236_() instanceof ServerLevel level)||space()<=0)return false;
        for(Fluid fluid:GolemLiquidSources.needed(host)){for(GolemMarker entry:GolemLiquidSources.handlers(host,fluid,true)){IFluidHandler fluidHandler=GolemLiquidSources.at(level,entry.pos(),entry.face());if(fluidHandler!=null&&!fluidHandler.drain(new FluidStack(fluid,space()),IFluidHandler.FluidAction.SIMULATE).isEmpty())return true;}
        // Source blocks are taken 1000 units at a time, so they count only when at least that much
        // room is free.
        for(BlockPos pos:GolemLiquidSources.adjacentBlocks(host))if(space()>=1000&&GolemLiquidSources.source(level,pos,fluid))return true;}
        return false;
    }

    private int space() {
        // Clamped at zero, so an overfull tank reads as no room rather than a negative amount.
        return Math.max(0, host.configuration().fluidCarryLimit() - host.fluid().getAmount());
    }

    public void m_8056_() {
        ticks = 0;
        host.mob().m_21573_().m_26573_();
        host.watchingFluid(true);
    }

    public boolean m_8045_() {
        return host.workEnabled() && ticks < 20 && host.watchingFluid();
    }

    public void m_8041_() {
        ticks = 0;
        host.watchingFluid(false);
    }

    private void add(ServerLevel level, FluidStack gained, boolean block) {
        FluidStack current = host.fluid().copy();
        if (current.isEmpty()) current = gained.copy(); else current.grow(gained.getAmount());
        host.fluid(current);
        // Handler drains of 200 or less are silent. Volume scales with the share of the limit: 500
        // gained with a 4000 limit gives .2*500/4000 = .025.
        if (block || gained.getAmount() > 200) {
            level.m_6269_(null, host.mob(), SoundEvents.f_11918_, SoundSource.NEUTRAL,
                    block ? .2F : .2F * gained.getAmount() / host.configuration().fluidCarryLimit(),
                    1 + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * .3F);
        }
        // A block source ends watching once less than 1000 room remains, since another block would
        // not fit; a handler drain ends it only when the tank reaches the limit.
        if (block ? current.getAmount() > host.configuration().fluidCarryLimit() - 1000 : current.getAmount() >= host.configuration().fluidCarryLimit())
            host.watchingFluid(false);
        // Restarts both the 20-tick timeout in m_8045_ and the 10-tick wait in m_8037_ after every
        // gain.
        ticks = 0;
    }

    public void m_8037_() {
        ticks++;
        if (ticks < 10) return;
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        for (Fluid fluid : GolemLiquidSources.needed(host)) {
            // Only fluid matching what the tank already holds is pumped, so two fluids are never
            // mixed in the tank.
            if (!host.fluid().isEmpty() && host.fluid().getFluid() != fluid) continue;
            for (GolemMarker entry : GolemLiquidSources.handlers(host, fluid, true)) {
                IFluidHandler fluidHandler = GolemLiquidSources.at(level, entry.pos(), entry.face());
                if (fluidHandler == null || space() == 0) continue;
                FluidStack drained = fluidHandler.drain(new FluidStack(fluid, space()), IFluidHandler.FluidAction.EXECUTE);
                if (!drained.isEmpty()) add(level, drained, false);
            }
            for (BlockPos pos : GolemLiquidSources.adjacentBlocks(host))
                if (GolemLiquidSources.connected(level,pos,fluid)&&space()>=1000){
                    BlockPos source=host.configuration().upgrades(5)>0
                            ?queue.next(level,pos,fluid,host.configuration().range()):pos;
                    if(source!=null&&GolemLiquidSources.source(level,source,fluid)&&GolemLiquidSources.takeSource(level,source,fluid))
                        add(level,new FluidStack(fluid,1000),true);
                }
        }
    }
}
