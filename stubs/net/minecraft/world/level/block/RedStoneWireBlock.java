// Stand-in for the game's RedStoneWireBlock: redstone dust laid on the ground. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's wire, it has no power or side properties and carries no signal.
 */
public class RedStoneWireBlock extends Block {
    public RedStoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
