// Stand-in for the game's SignBlock: the host places none, so it is a plain block the mod tells apart.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's abstract SignBlock, this is concrete and keeps no sign block entity.
 */
public class SignBlock extends Block {
    public SignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
