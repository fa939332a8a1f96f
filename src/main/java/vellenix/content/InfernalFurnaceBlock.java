package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * One cell of a formed infernal furnace. PART numbers the cell as InfernalFurnaceStructure.part
 * does (0 the core, 10 the outlet), LAYER is its height in the 3x3x3 structure, and FACING the
 * side the outlet faces.
 */
public class InfernalFurnaceBlock extends BaseEntityBlock {
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 10);
    public static final IntegerProperty LAYER = IntegerProperty.m_61631_("layer", 0, 2);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public InfernalFurnaceBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART, LAYER, FACING);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the core cell carries the furnace's block entity.
        return state.m_61143_(PART) == 0 ? new InfernalFurnaceBlockEntity(pos, state) : null;
    }
}
