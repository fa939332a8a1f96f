// Stand-in for the game's WallBannerBlock: the host places none, so it is a plain block the mod tells apart.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's, it has no facing property and no banner block entity.
 */
public class WallBannerBlock extends Block {
    public WallBannerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
