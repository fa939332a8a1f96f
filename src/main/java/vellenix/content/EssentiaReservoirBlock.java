package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** An essentia reservoir; its entity pulls essentia in through the one side it faces. */
public class EssentiaReservoirBlock extends BaseEntityBlock {
    public EssentiaReservoirBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaReservoirBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Both sides tick: the server pulls essentia, the client fades the shown colour.
        return m_152132_(type, TCArcane.ESSENTIA_RESERVOIR_ENTITY.get(), (world, pos, blockState, reservoir) -> reservoir.tick());
    }
}
