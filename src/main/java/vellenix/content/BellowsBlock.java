package vellenix.content;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Bellows; a crucible counts those beside it (by the bellows tag) to heat faster. */
public class BellowsBlock extends Block {
    /** The side the bellows blows toward. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public BellowsBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASS));
    }

    /** Placed, the bellows blows the way its placer looks. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // With no player to follow, the bellows keeps the default state's facing.
        if (context.m_43723_() == null) return m_49966_();
        var look = context.m_43723_().m_20154_();
        // The nearest axis direction to the look, so up and down are possible too.
        return m_49966_().m_61124_(FACING, Direction.m_122366_(look.f_82479_, look.f_82480_, look.f_82481_));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be registered here, or setting it in placement fails.
        builder.m_61104_(FACING);
    }
}
