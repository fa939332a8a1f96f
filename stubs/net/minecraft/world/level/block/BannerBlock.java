// Stand-in for the game's BannerBlock: the host places none, so it is a plain block the mod tells apart.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BannerBlock extends Block {
    public BannerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
