// Stand-in for the game's RegistryAccess: the server's registries, handed to recipes for their results.
package net.minecraft.core;

public interface RegistryAccess {
    /** The one registry access of the host's server. */
    RegistryAccess SERVER = new RegistryAccess() {
    };
}
