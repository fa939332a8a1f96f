package vellenix.content;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import vellenix.client.EssentiaJarRenderer;

/** The essentia jar as an item: it carries the jar's essentia and label when the jar is broken. */
public class EssentiaJarItem extends BlockItem implements StoredAspectItem {
    /**
     * Placing this item sets down the given block. What the jar holds travels on the stack through
     * StoredAspectItem.
     */
    public EssentiaJarItem(Block block, Properties properties) {
        super(block, properties);
    }

    // The jar item is drawn with its essentia and label, as the placed jar is.
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Only the renderer is replaced. Every other client item behaviour keeps its default.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return EssentiaJarRenderer.itemRenderer();
            }
        });
    }
}
