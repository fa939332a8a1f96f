// Stand-in for the game's TagKey: a tag of one registry, by id.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    /** location */
    public ResourceLocation f_203868_() {
        return location;
    }
}
