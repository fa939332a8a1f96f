package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Pure water: a liquid one stands in, which the sanity soap and the research table look for. */
public class PureWaterBlock extends Block {
    public PureWaterBlock() {
        // Only m_60910_ is set; the block has no behaviour of its own.
        super(BlockBehaviour.Properties.m_284310_().m_60910_());
    }
}
