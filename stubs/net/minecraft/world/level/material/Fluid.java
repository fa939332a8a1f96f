// Stand-in for the game's Fluid: a kind of fluid, and its state as a still source.
package net.minecraft.world.level.material;

import net.minecraftforge.registries.ForgeRegistries;

public class Fluid {
    private final FluidState source;

    public Fluid(boolean empty) {
        this.source = new FluidState(this, !empty);
    }

    /** defaultFluidState: the full source state (the empty state for the empty fluid) */
    public final FluidState m_76145_() {
        return source;
    }

    /** isSame: the same fluid (the host has no flowing variants) */
    public boolean m_6212_(Fluid other) {
        return other == this;
    }

    /** getFluidType: Forge's description of the fluid */
    public net.minecraftforge.fluids.FluidType getFluidType() {
        return net.minecraftforge.fluids.FluidType.of(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + ForgeRegistries.FLUIDS.getKey(this) + "}";
    }
}
