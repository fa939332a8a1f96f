// Stand-in for Forge's FluidType: what a fluid is like; lava glows, water does not.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidType {
    private final int light;

    private FluidType(int light) {
        this.light = light;
    }

    public static FluidType of(Fluid fluid) {
        // Only lava glows here; Forge reads each type's own level.
        return new FluidType(fluid == Fluids.f_76195_ ? 15 : 0);
    }

    /** getLightLevel */
    public int getLightLevel(FluidStack stack) {
        return light;
    }
}
