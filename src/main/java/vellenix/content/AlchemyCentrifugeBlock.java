/*
 * Defines the centrifuge block, a column half a block wide, which creates an
 * AlchemyCentrifugeBlockEntity wherever it is placed and hands each server tick to that entity's
 * tick method.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The alchemical centrifuge: a narrow column between a tube below and one above. */
public class AlchemyCentrifugeBlock extends BaseEntityBlock {
    // Outline and collision alike: half a block wide, the full height.
    private static final VoxelShape SHAPE = m_49796_(4, 0, 4, 12, 16, 12);

    public AlchemyCentrifugeBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders as invisible by default; MODEL makes the block's own model draw.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed centrifuge gets its own entity, which holds the aspect being split and the
        // waiting output.
        return new AlchemyCentrifugeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so splitting runs only on the server; the helper yields a ticker
        // only when the type asked for is the centrifuge's entity type, and null otherwise.
        return level.f_46443_ ? null
                : m_152132_(type, TCArcane.ALCHEMY_CENTRIFUGE_ENTITY.get(), (world, pos, blockState, centrifuge) -> centrifuge.tick());
    }
}
