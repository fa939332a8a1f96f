package thaumcraft.api.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * A block or block entity that steadies a nearby infusion altar. Blocks outside the stabilizer
 * tag decide here whether they count.
 */
public interface IInfusionStabiliser {
    /**
     * Asked per level and position, so one block type may count in some places and not in others.
     */
    boolean canStabiliseInfusion(Level level, BlockPos pos);
}
