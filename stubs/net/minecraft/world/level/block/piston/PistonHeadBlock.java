// Stand-in for the game's PistonHeadBlock: the extended head of a piston. The mod only checks blocks against its type.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's head, it has no facing, type or short property.
 */
public class PistonHeadBlock extends Block {
    public PistonHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
