/*
 * Gives each placed node an EnergizedNodeBlockEntity to hold its aura and vis pool, and hands out
 * a ticker only on the server, so the entity's tick runs there alone and clients never refill or
 * drain. The block otherwise draws as an ordinary model.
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

/** An energized node; the server refills its vis pool every tick. */
public class EnergizedNodeBlock extends BaseEntityBlock {
    public EnergizedNodeBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    /**
     * BaseEntityBlock draws nothing by default, so MODEL is what makes the node's block model
     * show.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnergizedNodeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The helper yields the ticker only when the asked type is the node's own entity type;
        // clients get null and so never tick.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.ENERGIZED_NODE_ENTITY.get(),
                (world, pos, blockState, node) -> node.tick());
    }
}
