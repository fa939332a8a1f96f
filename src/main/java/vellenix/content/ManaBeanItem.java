package vellenix.content;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** A mana bean: planted it grows a mana pod; its aspects are stored on the stack. */
public class ManaBeanItem extends BlockItem implements StoredAspectItem {
    /**
     * Adds no behaviour of its own; the aspects come through StoredAspectItem.
     */
    public ManaBeanItem(Block block, Properties properties) {
        super(block, properties);
    }
}
