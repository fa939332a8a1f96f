/*
 * Keeps the block's POWERED state in step with the redstone signal at its position. Placement
 * reads the signal once, and each neighbour change reads it again, so other code can tell power
 * from the block state alone.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A golem standing on a powered fetter stands still until the power goes. */
public class GolemFetterBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public GolemFetterBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM).m_60978_(2.0F));
        // Unpowered is only the default; placement replaces it with the signal actually present.
        m_49959_(m_49966_().m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(POWERED, context.m_43725_().m_276867_(context.m_8083_()));
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
        boolean powered = level.m_276867_(pos);
        // Writes only when the value differs, so repeated neighbour updates cause no extra block
        // change; flag 2 sends the new state to clients without notifying neighbours.
        if (powered != state.m_61143_(POWERED)) level.m_7731_(pos, state.m_61124_(POWERED, powered), 2);
    }
}
