package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The silverwood log a grown tree holds its aura node in: the node is the log's block entity. */
public class SilverwoodNodeLogBlock extends MagicalLogBlock implements EntityBlock {
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The aura node type lists this block among its valid blocks (see TCArcane), so the same
        // entity type serves the free node and the log.
        return new AuraNodeBlockEntity(TCArcane.AURA_NODE_ENTITY.get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is shared, so the node in the log ticks as a free-standing node does.
        return AuraNodeBlockEntity.ticker(level, type);
    }
}
