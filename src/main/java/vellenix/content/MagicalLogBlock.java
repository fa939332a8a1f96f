package vellenix.content;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A log of the mod's magical trees (greatwood, silverwood); tree growth recognises its own logs by this type. */
public class MagicalLogBlock extends RotatedPillarBlock {
    public MagicalLogBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
