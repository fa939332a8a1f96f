/*
 * Picks a walking target for fluid gathering. It returns null while less than 1000 room remains,
 * otherwise it returns the first source found for a needed fluid and sets watchingFluid.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public class GolemLiquidTravelGoal extends GolemMoveToGoal {
    public GolemLiquidTravelGoal(GolemWorkHost host) {
        super(host);
    }

    protected BlockPos destination() {
        if (host.fluid().getAmount() > host.configuration().fluidCarryLimit() - 1000) return null;
        for (Fluid fluid : GolemLiquidSources.needed(host)) {
            BlockPos found = GolemLiquidSources.find(host, fluid);
            if (found != null) {
                host.watchingFluid(true);
                return found;
            }
        }
        return null;
    }
}
