// Stand-in for the game's DiodeBlock: a redstone repeater or comparator. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * No POWERED property, unlike the game's.
 */
public class DiodeBlock extends Block {
    public DiodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
