// Stand-in for the game's Blocks: the vanilla blocks this mod names, registered on first use, each with
// its block item under the same id (the game registers those in Items) so a stack of the block names a
// registered item. Blocks the mod names only by id (in data and tests) have no field.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** CHEST */
    public static final Block f_50087_ = register("chest", new Block(BlockBehaviour.Properties.m_284310_()));

    static {
        register("cherry_log", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()));
        register("cherry_planks", new Block(BlockBehaviour.Properties.m_284310_()));
    }

    private static Block register(String name, Block block) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        ForgeRegistries.BLOCKS.register(id, block);
        ForgeRegistries.ITEMS.register(id, new BlockItem(block, new Item.Properties()));
        return block;
    }
}
