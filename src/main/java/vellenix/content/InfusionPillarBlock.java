/*
 * Creates an InfusionPillarBlockEntity where it is placed and renders its model; it supplies no
 * ticker, so that entity is never ticked through this block.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;

/** The base of a formed infusion altar pillar; its block entity keeps the pillar's orientation. */
public class InfusionPillarBlock extends BaseEntityBlock {
    public InfusionPillarBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Without this override BaseEntityBlock would render nothing.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new InfusionPillarBlockEntity(pos, state);
    }
}
