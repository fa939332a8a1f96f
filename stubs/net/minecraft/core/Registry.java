// Stand-in for the game's Registry: only the type its registry keys name; the entries live in Forge's
// registries (ForgeRegistries), which the host fills.
package net.minecraft.core;

public interface Registry<T> {
    /** getHolderOrThrow: the entry under the key, bound to this registry */
    Holder.Reference<T> m_246971_(net.minecraft.resources.ResourceKey<T> key);

    /** getKey: the id the value is registered under, or null */
    net.minecraft.resources.ResourceLocation m_7981_(T value);

    /** asLookup: the registry's entries, found by key */
    HolderGetter<T> m_255303_();
}
