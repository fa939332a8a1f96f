// Stand-in for Forge's CapabilityProvider: the base that block entities and entities hand handlers
// out from. Owners override getCapability; invalidateCaps/reviveCaps are hooks that owners extend.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    protected CapabilityProvider(Class<B> baseClass) {
    }

    /** No handler of its own: an owner with handlers overrides this. */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Forge also consults capabilities attached by events.
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
    }

    public void reviveCaps() {
    }
}
