package vellenix.content;

import net.minecraft.world.item.Item;

/** Wisp essence: what a wisp leaves, of the aspect it was made of. Its aspects are stored on the stack. */
public class WispEssenceItem extends Item implements StoredAspectItem {
    public WispEssenceItem(Properties properties) {
        super(properties);
    }
}
