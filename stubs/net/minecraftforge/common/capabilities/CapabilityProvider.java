// Stand-in for Forge's CapabilityProvider: the base that block entities and entities hand handlers
// out from. Owners override getCapability; invalidateCaps/reviveCaps track whether they may.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
    }

    protected CapabilityProvider(Class<B> baseClass, boolean isLazy) {
    }

    /** No handler of its own: an owner with handlers overrides this. */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    protected boolean capsValid() {
        return valid;
    }
}
