package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** An essentia reservoir; its entity pulls essentia in through the one side it faces. */
public class EssentiaReservoirBlock extends BaseEntityBlock {
    public EssentiaReservoirBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Drawn as a plain block model; no block entity renderer is needed.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaReservoirBlockEntity(pos, state);
    }

    /** The reservoir faces where its placer looked, at the block it was set against, and draws from there. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // With no placer, face() is not called and the entity keeps its own default side.
        if (placer != null && level.m_7702_(pos) instanceof EssentiaReservoirBlockEntity reservoir) {
            Vec3 look = placer.m_20154_();
            // The axis nearest to the look vector wins. For example, looking at (0, -0.9, 0.4)
            // gives DOWN, the block below.
            reservoir.face(Direction.m_122366_(look.f_82479_, look.f_82480_, look.f_82481_));
        }
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Both sides tick: the server pulls essentia, the client fades the shown colour.
        return m_152132_(type, TCArcane.ESSENTIA_RESERVOIR_ENTITY.get(), (world, pos, blockState, reservoir) -> reservoir.tick());
    }
}
