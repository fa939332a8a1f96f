package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A nitor flame; the crucible counts it as heat from below. */
public class NitorBlock extends Block {
    public NitorBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
