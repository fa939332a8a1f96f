// Stand-in for the game's AbstractSkullBlock: a mob head, on the ground or on a wall. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AbstractSkullBlock extends Block {
    public AbstractSkullBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
