// Stand-in for Forge's IClientFluidTypeExtensions: how the client shows a fluid. The host names each
// fluid's still texture after the fluid and tints nothing.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

public interface IClientFluidTypeExtensions {
    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Forge returns the fluid type's own extensions; this only derives a texture name.
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        ResourceLocation still = new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_() + "_still");
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture(FluidStack stack) {
                return still;
            }
        };
    }

    ResourceLocation getStillTexture(FluidStack stack);

    default int getTintColor(FluidStack stack) {
        return 0xFFFFFFFF;
    }
}
