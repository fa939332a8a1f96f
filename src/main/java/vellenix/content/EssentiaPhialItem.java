package vellenix.content;

import net.minecraft.world.item.Item;

/** An essentia phial: a small glass vessel of essentia. Its aspects are stored on the stack. */
public class EssentiaPhialItem extends Item implements StoredAspectItem {
    /**
     * Nothing is added here; storing aspects comes from StoredAspectItem.
     */
    public EssentiaPhialItem(Properties properties) {
        super(properties);
    }
}
