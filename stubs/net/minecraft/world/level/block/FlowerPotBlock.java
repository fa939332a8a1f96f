// Stand-in for the game's FlowerPotBlock: a flower pot, empty or holding a plant. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Keeps no potted plant, unlike the game's pot.
 */
public class FlowerPotBlock extends Block {
    public FlowerPotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
