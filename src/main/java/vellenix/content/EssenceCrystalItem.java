package vellenix.content;

import net.minecraft.world.item.Item;

/** An essence crystal: a crystal holding the essentia it was made of. Its aspects are stored on the stack. */
public class EssenceCrystalItem extends Item implements StoredAspectItem {
    /**
     * Adds nothing to Item; what sets it apart comes through StoredAspectItem.
     */
    public EssenceCrystalItem(Properties properties) {
        super(properties);
    }
}
