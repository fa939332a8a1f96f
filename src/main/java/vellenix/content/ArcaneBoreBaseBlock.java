/*
 * Defines the block the arcane bore stands on, a block that faces one horizontal way and stores
 * that way in its state. Its block entity reads this facing to choose the side where dug blocks
 * are delivered. The facing is set once, when the block is placed, from the placing player's look,
 * and is north when no player is known.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** The arcane bore's base: it takes in entropy for the bore and hands on what the bore digs. */
public class ArcaneBoreBaseBlock extends BaseEntityBlock {
    /** The side the dug blocks go out of, toward the player who placed the base. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public ArcaneBoreBaseBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_280658_(NoteBlockInstrument.BASS));
        // North is the default state. Placement replaces it, so only states built without a
        // placement context keep north.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be declared here. Otherwise the constructor and the placement method would
        // set a property that the state does not have.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placing player's horizontal look is reversed so the output side points back at them:
        // a player looking north places a base that outputs south. With no player in the context,
        // the output is north.
        Direction toward = context.m_43723_() == null ? Direction.NORTH
                : Direction.m_122364_(context.m_43723_().m_146908_()).m_122424_();
        return m_49966_().m_61124_(FACING, toward);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The block entity is what tubes and the bore deal with, so every base gets one.
        return new ArcaneBoreBaseBlockEntity(pos, state);
    }
}
