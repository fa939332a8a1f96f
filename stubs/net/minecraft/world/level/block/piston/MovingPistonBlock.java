// Stand-in for the game's MovingPistonBlock: a block being moved by a piston. The mod only checks blocks against its type.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's, it has no facing or type property and no block entity.
 */
public class MovingPistonBlock extends Block {
    public MovingPistonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
