// Stand-in for the game's LadderBlock: a ladder facing away from the wall it hangs on.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_54337_ = BlockStateProperties.f_61374_;

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54337_, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is registered; the game's ladder also has waterlogged.
        builder.m_61104_(f_54337_);
    }
}
