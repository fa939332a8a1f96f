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

/** An essentia tube; the kind decides how it passes essentia on (see EssentiaTubeFlow). */
public class EssentiaTubeBlock extends BaseEntityBlock {
    // The tube's core; its arms reach out only toward what it connects to.
    private static final VoxelShape CORE = m_49796_(6, 6, 6, 10, 10, 10);

    private final EssentiaTubeFlow.Kind kind;

    public EssentiaTubeBlock(EssentiaTubeFlow.Kind kind) {
        super(BlockBehaviour.Properties.m_284310_());
        this.kind = kind;
    }

    public EssentiaTubeFlow.Kind kind() {
        return kind;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return CORE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaTubeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Flow runs on the server only; the client is told of changes through the update tag.
        return level.f_46443_ ? null
                : m_152132_(type, TCArcane.ESSENTIA_TUBE_ENTITY.get(), (world, pos, blockState, tube) -> tube.tick());
    }
}
