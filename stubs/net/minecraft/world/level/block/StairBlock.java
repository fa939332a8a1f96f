// Stand-in for the game's StairBlock: a stair facing a horizontal way, upright or upside down.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    /** HALF */
    public static final EnumProperty<Half> f_56842_ = EnumProperty.m_61587_("half", Half.class);

    public StairBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56841_, net.minecraft.core.Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and half are registered; the game's stair also has shape and waterlogged.
        builder.m_61104_(f_56841_, f_56842_);
    }
}
