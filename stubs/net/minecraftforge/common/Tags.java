// Stand-in for Forge's Tags: the Forge tags this mod names.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> BOOKSHELVES = BlockTags.create(new ResourceLocation("forge", "bookshelves"));
    }
}
