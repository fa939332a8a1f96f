package vellenix.content;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Flux goo: the thick residue that magic spills, as a crucible emptied or overflowing does. */
public class FluxGooBlock extends FiniteFluidBlock {
    public FluxGooBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_(), 3000, 3000, 8);
    }
}
