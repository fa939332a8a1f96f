// Stand-in for the game's TagKey: a tag of one registry, by id.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    /** create: a tag of the registry the key names */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry.m_135782_(), location);
    }

    /** location */
    public ResourceLocation f_203868_() {
        return location;
    }
}
