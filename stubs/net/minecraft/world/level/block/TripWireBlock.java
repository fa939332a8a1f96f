// Stand-in for the game's TripWireBlock: a tripwire string. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's tripwire, it has no powered, attached or side properties.
 */
public class TripWireBlock extends Block {
    public TripWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
