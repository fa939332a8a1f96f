// Stand-in for the game's HolderLookup: the mod only hands the registries' lookup to data providers.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** The registries a data run sees. */
    interface Provider {
    }
}
