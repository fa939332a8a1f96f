// Stand-in for Forge's RegistryManager: every registry the game and the mods made, by name.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) {
        return (ForgeRegistry<V>) registries.get(name);
    }

    synchronized <V> ForgeRegistry<V> create(ResourceLocation name) {
        if (registries.containsKey(name)) {
            throw new IllegalStateException("Registry " + name + " exists already");
        }
        ForgeRegistry<V> registry = new ForgeRegistry<>(name);
        registries.put(name, registry);
        return registry;
    }

    public synchronized Iterable<ResourceLocation> names() {
        return java.util.List.copyOf(registries.keySet());
    }
}
