package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Leaves of the mod's magical trees (greatwood, silverwood); tree growth recognises its own leaves by this type. */
public class MagicalLeavesBlock extends Block {
    /**
     * No leaf behaviour is added; the type alone marks these blocks.
     */
    public MagicalLeavesBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
