// Stand-in for the game's PistonBaseBlock: a piston or sticky piston. The mod only checks blocks against its type.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's piston, it has no facing or extended property.
 */
public class PistonBaseBlock extends Block {
    public PistonBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
