// Stand-in for the game's HolderGetter: entries of one registry, found by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** get: the entry under the key, or empty */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
}
