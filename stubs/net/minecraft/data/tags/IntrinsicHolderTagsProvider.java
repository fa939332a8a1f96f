// Stand-in for the game's IntrinsicHolderTagsProvider: tags whose entries are named by the values themselves.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.data.ExistingFileHelper;

/**
 * Adds nothing; the game's version gives a tag appender taking values, not keys.
 */
public abstract class IntrinsicHolderTagsProvider<T> extends TagsProvider<T> {
    protected IntrinsicHolderTagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registry,
                                          CompletableFuture<HolderLookup.Provider> lookup,
                                          Function<T, ResourceKey<T>> keys, String modId, ExistingFileHelper helper) {
        super(output, registry, lookup, keys, modId, helper);
    }
}
