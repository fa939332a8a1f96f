/*
 * Holds no state of its own: the block creates an InfusionMatrixBlockEntity at its position and
 * asks the game to call that entity's tick every game tick, on whichever side the level runs.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;

/** The infusion altar's matrix; its block entity runs the infusion, on the client for its effects. */
public class InfusionMatrixBlock extends BaseEntityBlock {
    public InfusionMatrixBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block to show.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new InfusionMatrixBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The helper gives a ticker only when the requested type is the matrix entity type, else
        // null; nothing here checks the side.
        return m_152132_(type, TCArcane.INFUSION_MATRIX_ENTITY.get(), (world, pos, blockState, entity) -> entity.tick());
    }
}
