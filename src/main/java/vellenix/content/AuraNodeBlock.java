/*
 * Provides the block that holds an aura node. It renders nothing itself, creates the node's block
 * entity, and gets its ticker from that block entity's class, which returns one only on the server
 * and only for the node block entity type.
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
import net.minecraft.world.level.block.state.BlockState;

/** The block an aura node sits in; the node itself is its block entity. */
public class AuraNodeBlock extends BaseEntityBlock {
    public AuraNodeBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The invisible render shape means no block model is drawn; the node is shown some other
        // way.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AuraNodeBlockEntity(TCArcane.AURA_NODE_ENTITY.get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client this gives null, so the node never ticks there.
        return AuraNodeBlockEntity.ticker(level, type);
    }
}
