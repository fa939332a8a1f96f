// Stand-in for the game's DoorBlock: a door, open or shut; the host's doors are one block tall.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends Block {
    /** OPEN */
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52727_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52727_);
    }

    /** isWoodenDoor: a door a hand can open (the host's doors are all of wood) */
    public static boolean m_52817_(BlockState state) {
        // Iron doors pass too; not in the game.
        return state.m_60734_() instanceof DoorBlock;
    }

    /** getCollisionShape: an open one lets everything through */
    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5939_(BlockState state, net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // The game's open door still collides.
        return state.m_61143_(BlockStateProperties.f_61446_) ? net.minecraft.world.phys.shapes.Shapes.m_83040_() : super.m_5939_(state, level, pos, context);
    }
}
