// Stand-in for the game's RotatedPillarBlock: a log-like block lying along one axis, upright by default.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * There is no getStateForPlacement here; the game's pillar takes its axis from the clicked face.
 */
public class RotatedPillarBlock extends Block {
    /** AXIS */
    public static final EnumProperty<Direction.Axis> f_55923_ = EnumProperty.m_61587_("axis", Direction.Axis.class);

    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49965_().m_61056_().stream()
            .filter(state -> state.m_61143_(f_55923_) == Direction.Axis.Y).findFirst().orElseThrow());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_55923_);
    }
}
