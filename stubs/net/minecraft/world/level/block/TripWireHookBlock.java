// Stand-in for the game's TripWireHookBlock: a tripwire hook. The mod only checks blocks against its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's hook, it has no facing, powered or attached property.
 */
public class TripWireHookBlock extends Block {
    public TripWireHookBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
