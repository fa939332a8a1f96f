package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The unseen barrier a warding paving stone raises; it takes no room for trees to grow into. The
 * old cosmetic solid blocks are tagged apart, as they share one legacy item.
 */
public class WardingBarrierBlock extends Block {
    public static final TagKey<Block> LEGACY_COSMETIC = BlockTags.create(ResourceLocation.parse("thaumcraft:legacy_cosmetic"));

    public WardingBarrierBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60955_());
    }
}
