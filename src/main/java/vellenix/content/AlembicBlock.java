/*
 * Defines the alembic block, which draws its model and gives each placed alembic an
 * AlembicBlockEntity holding its essentia; it declares no ticker, so the entity changes only when
 * other code fills or drains it.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** An alembic, stacked above an alchemy furnace to catch the essentia it boils off. */
public class AlembicBlock extends BaseEntityBlock {
    public AlembicBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlembicBlockEntity(pos, state);
    }
}
