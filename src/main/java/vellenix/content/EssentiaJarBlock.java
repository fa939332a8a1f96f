package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** An essentia jar; essentia drawn from it shows as leaving the jar's contents, not its centre. */
public class EssentiaJarBlock extends Block {
    public EssentiaJarBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
