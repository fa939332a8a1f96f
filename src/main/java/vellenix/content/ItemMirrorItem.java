package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item mirror as an item. */
public class ItemMirrorItem extends Item {
    public ItemMirrorItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Both mirror kinds were one legacy item told apart by metadata: 0 is the item mirror. A link
     * in the stack's tag does not change it.
     */
    public static int legacyMetadata(ItemStack stack) {
        return 0;
    }
}
