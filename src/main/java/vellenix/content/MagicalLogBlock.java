package vellenix.content;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/** A log of the mod's magical trees (greatwood, silverwood); tree growth recognises its own logs by this type. */
public class MagicalLogBlock extends RotatedPillarBlock {
    public MagicalLogBlock() {
        // As a RotatedPillarBlock the log keeps an axis state like the game's logs.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASS));
    }
}
