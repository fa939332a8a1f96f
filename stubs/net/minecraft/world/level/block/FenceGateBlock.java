// Stand-in for the game's FenceGateBlock: a gate, open or shut.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FenceGateBlock extends Block {
    public FenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61446_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only OPEN is registered; the game's gate also has facing, powered and in_wall.
        builder.m_61104_(BlockStateProperties.f_61446_);
    }

    /** getCollisionShape: an open one lets everything through */
    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5939_(BlockState state, net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // When shut, the gate takes Block's shape here, while the game's gate collides a block and
        // a half high.
        return state.m_61143_(BlockStateProperties.f_61446_) ? net.minecraft.world.phys.shapes.Shapes.m_83040_() : super.m_5939_(state, level, pos, context);
    }
}
