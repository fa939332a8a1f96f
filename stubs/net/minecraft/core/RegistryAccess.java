// Stand-in for the game's RegistryAccess: the server's registries, handed to recipes for their results.
package net.minecraft.core;

public interface RegistryAccess {
    /** The one registry access of the host's server. */
    RegistryAccess SERVER = new RegistryAccess() {
    };

    /** registryOrThrow: the host's registries are Forge's, found by the registry key's id */
    default <E> Registry<E> m_175515_(net.minecraft.resources.ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> registry = net.minecraftforge.registries.RegistryManager.ACTIVE.getRegistry(key.m_135782_());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
