// Stand-in for Forge's IForgeRegistry: written from this mod's calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    /** The key of a registered value, empty for a value this registry does not hold. */
    default java.util.Optional<net.minecraft.resources.ResourceKey<V>> getResourceKey(V value) {
        return java.util.Optional.ofNullable(getKey(value)).map(key -> new net.minecraft.resources.ResourceKey<>(getRegistryName(), key));
    }

    /** Every entry under its resource key, in registration order. */
    default Set<java.util.Map.Entry<net.minecraft.resources.ResourceKey<V>, V>> getEntries() {
        Set<java.util.Map.Entry<net.minecraft.resources.ResourceKey<V>, V>> entries = new java.util.LinkedHashSet<>();
        for (ResourceLocation key : getKeys())
            entries.add(java.util.Map.entry(new net.minecraft.resources.ResourceKey<>(getRegistryName(), key), getValue(key)));
        return entries;
    }
}
