// Stand-in for Forge's ITagManager: a registry's tags, as the host last loaded them.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    /** The tag's values; an empty tag for one that was never loaded. */
    ITag<V> getTag(TagKey<V> name);
}
