package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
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
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART, LAYER, FACING);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The core cell of the furnace a cell belongs to. Parts 1..9 give the cell's x and z in the
     * grid (part = 1 + x + 3z); the outlet sits beside the core on the side it faces.
     */
    static BlockPos core(BlockPos pos, BlockState state) {
        int part = state.m_61143_(PART);
        if (part == 0) return pos;
        // The outlet is one step from the core in the facing direction, so the core is one step
        // back.
        if (part == 10) return pos.m_121945_(state.m_61143_(FACING).m_122424_());
        // Example: part 6 is x 2, z 1; on layer 0 its core lies at offset (-1, +1, 0).
        int x = (part - 1) % 3, z = (part - 1) / 3;
        return pos.m_7918_(1 - x, 1 - state.m_61143_(LAYER), 1 - z);
    }

    /** The middle-layer cell on the side opposite the outlet takes in fire essentia. */
    static boolean inlet(BlockState state) {
        var back = state.m_61143_(FACING).m_122424_();
        // Example: with the outlet facing north, the back is south (x step 0, z step 1), so the
        // inlet is part 1 + 1 + 3 * 2 = 8 on layer 1.
        return state.m_61143_(LAYER) == 1 && state.m_61143_(PART) == 1 + (1 + back.m_122429_()) + 3 * (1 + back.m_122431_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The core carries the queue; the inlet carries only its draw from outside.
        return state.m_61143_(PART) == 0 || inlet(state) ? new InfernalFurnaceBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the furnace.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.INFERNAL_FURNACE_ENTITY.get(),
                (tickLevel, pos, tickState, furnace) -> furnace.tick());
    }

    /**
     * Any shell member that is no longer part of the furnace takes the whole furnace down; the
     * structure's own writes are ignored while they run.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
        // Every cell finds the core from its own state, so any cell's neighbour change can check
        // the whole furnace.
        var core = core(pos, state);
        if (!level.f_46443_ && !InfernalFurnaceStructure.mutating() && !InfernalFurnaceStructure.intact(level, core)) {
            InfernalFurnaceStructure.dismantle(level, core);
        }
    }
}
