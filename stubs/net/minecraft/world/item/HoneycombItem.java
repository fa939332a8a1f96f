// Stand-in for the game's HoneycombItem: only its wax tables, pairing each vanilla copper block with its
// waxed form (the block whose id is the same with "waxed_" in front).
package net.minecraft.world.item;

import com.google.common.base.Suppliers;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class HoneycombItem extends Item {
    /** WAXABLES: bare block to waxed block */
    public static final Supplier<BiMap<Block, Block>> f_150863_ = Suppliers.memoize(() -> {
        // The vanilla copper blocks are registered with the game's blocks.
        Blocks.f_152575_.getClass();
        BiMap<Block, Block> waxables = HashBiMap.create();
        // Read from registry names on first use; the game lists its pairs by hand.
        for (ResourceLocation id : ForgeRegistries.BLOCKS.getKeys()) {
            ResourceLocation waxed = new ResourceLocation(id.m_135827_(), "waxed_" + id.m_135815_());
            if (id.m_135827_().equals("minecraft") && ForgeRegistries.BLOCKS.containsKey(waxed)) {
                waxables.put(ForgeRegistries.BLOCKS.getValue(id), ForgeRegistries.BLOCKS.getValue(waxed));
            }
        }
        return waxables;
    });
    /** WAX_OFF_BY_BLOCK: waxed block to bare block */
    public static final Supplier<BiMap<Block, Block>> f_150864_ = Suppliers.memoize(() -> f_150863_.get().inverse());

    private HoneycombItem(Item.Properties properties) {
        super(properties);
    }
}
