package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The sinister stone. */
public class SinisterStoneItem extends Item {
    public SinisterStoneItem(Item.Properties properties) {
        super(properties);
    }

    /** The legacy item had one form, metadata 0, whatever the stack carries. */
    public static int legacyMetadata(ItemStack stack) {
        // The stack is ignored; every sinister stone maps to 0.
        return 0;
    }
}
