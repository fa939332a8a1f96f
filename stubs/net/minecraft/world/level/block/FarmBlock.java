// Stand-in for the game's FarmBlock: tilled farmland. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * No MOISTURE property, unlike the game's farmland.
 */
public class FarmBlock extends Block {
    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
