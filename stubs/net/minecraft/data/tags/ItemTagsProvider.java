// Stand-in for the game's ItemTagsProvider: item tags, built once the block tags they may follow are built.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lacks the game's copy method, so block tags are awaited but never copied into item tags.
 */
public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
    private final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup,
                            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId,
                            ExistingFileHelper helper) {
        super(output, Registries.f_256913_, lookup, item -> ForgeRegistries.ITEMS.getResourceKey(item).orElseThrow(),
                modId, helper);
        this.blockTags = blockTags;
    }

    @Override
    protected CompletableFuture<?> before() {
        return blockTags;
    }
}
