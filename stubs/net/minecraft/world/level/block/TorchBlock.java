// Stand-in for the game's TorchBlock: a torch standing on the ground. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's torch, it may stand anywhere, with nothing beneath.
 */
public class TorchBlock extends Block {
    public TorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
