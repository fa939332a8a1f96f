// Stand-in for the game's ChestBlock: a chest, keeping a ChestBlockEntity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps a ChestBlockEntity, but has no use method or ticker here, unlike the game's chest, which
 * opens its menu and animates its lid.
 */
public class ChestBlock extends BaseEntityBlock {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_51478_ =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61374_;
    /** TYPE: a single chest, or the left or right half of a double one */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.ChestType> f_51479_ =
            net.minecraft.world.level.block.state.properties.EnumProperty.m_61587_("type", net.minecraft.world.level.block.state.properties.ChestType.class);

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51478_, net.minecraft.core.Direction.NORTH)
                .m_61124_(f_51479_, net.minecraft.world.level.block.state.properties.ChestType.SINGLE));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and type are registered; the game's chest also has a waterlogged property.
        builder.m_61104_(f_51478_, f_51479_);
    }

    /** getConnectedDirection: where the other half of a double chest stands, seen from this half */
    public static net.minecraft.core.Direction m_51584_(BlockState state) {
        net.minecraft.core.Direction facing = state.m_61143_(f_51478_);
        boolean left = state.m_61143_(f_51479_) == net.minecraft.world.level.block.state.properties.ChestType.LEFT;
        // As in the game, a LEFT half turns facing clockwise; for example, NORTH gives EAST.
        return switch (facing) {
            case NORTH -> left ? net.minecraft.core.Direction.EAST : net.minecraft.core.Direction.WEST;
            case SOUTH -> left ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST;
            case WEST -> left ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH;
            default -> left ? net.minecraft.core.Direction.SOUTH : net.minecraft.core.Direction.NORTH;
        };
    }

    /** newBlockEntity */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
