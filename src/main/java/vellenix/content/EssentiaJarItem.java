package vellenix.content;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** The essentia jar as an item: it carries the jar's essentia and label when the jar is broken. */
public class EssentiaJarItem extends BlockItem implements StoredAspectItem {
    public EssentiaJarItem(Block block, Properties properties) {
        super(block, properties);
    }
}
