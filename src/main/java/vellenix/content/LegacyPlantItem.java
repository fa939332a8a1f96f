/*
 * Wraps a block as an item with default item properties so it can be held and placed.
 */
package vellenix.content;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class LegacyPlantItem extends BlockItem {
    public LegacyPlantItem(Block block) { super(block, new Item.Properties()); }
}
