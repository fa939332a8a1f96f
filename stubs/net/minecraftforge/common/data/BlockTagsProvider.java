// Stand-in for Forge's BlockTagsProvider: block tags, each block named by its registry id.
package net.minecraftforge.common.data;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockTagsProvider extends IntrinsicHolderTagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId,
                             ExistingFileHelper helper) {
        super(output, Registries.f_256747_, lookup, block -> ForgeRegistries.BLOCKS.getResourceKey(block).orElseThrow(),
                modId, helper);
    }
}
