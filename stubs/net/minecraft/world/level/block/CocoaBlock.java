// Stand-in for the game's CocoaBlock: a pod of three ages hanging on the side of a log it faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike the game's pod, not a BonemealableBlock.
 */
public class CocoaBlock extends Block {
    /** AGE */
    public static final IntegerProperty f_51736_ = IntegerProperty.m_61631_("age", 0, 2);
    /** FACING: toward the log it hangs on */
    public static final DirectionProperty f_54117_ = BlockStateProperties.f_61374_;

    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51736_, 0).m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51736_, f_54117_);
    }
}
