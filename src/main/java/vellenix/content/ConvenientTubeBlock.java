/*
 * Block for tubes that move essentia by themselves. It creates a ConvenientTubeBlockEntity for
 * each placed block and ticks it through the convenient tube entity type. When the block is
 * replaced by a different block, it drops that entity's servos.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ConvenientTubeBlock extends EssentiaTubeBlock
{
    public ConvenientTubeBlock(EssentiaTubeFlow.Kind kind)
    {
        super(kind);
    }

    @Override
    public BlockEntity m_142194_(BlockPos position, BlockState state)
    {
        return new ConvenientTubeBlockEntity(position, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // The ticker is handed out on both sides, but tick itself returns at once unless the level
        // is a ServerLevel.
        return m_152132_(type, TCArcane.CONVENIENT_TUBE_ENTITY.get(), (world, position, blockState, tube) -> tube.tick());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos position, BlockState newState, boolean moved)
    {
        // Servos drop only on the server and only when the block itself changes, not on a mere
        // state change. The entity is looked up before delegating to super.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(position) instanceof ConvenientTubeBlockEntity tube) tube.dropAttachments();
        super.m_6810_(oldState, level, position, newState, moved);
    }
}
