package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A liquid that holds a fixed amount: each block holds some quanta of it, up to its capacity. On its
 * ticks the quanta fall into the space below, then level out sideways one at a time toward
 * neighbours holding less; the amount never grows or shrinks as it flows.
 */
public abstract class FiniteFluidBlock extends Block {
    /** Quanta in this block; a kind may hold more than its capacity where something forced it in. */
    public static final IntegerProperty QUANTA = IntegerProperty.m_61631_("quanta", 1, 16);

    private final int density;
    private final int tickRate;
    private final int capacity;

    /**
     * A denser liquid (above 0) sinks and a lighter one rises; the viscosity sets how slowly it
     * flows, 200 to a tick; the capacity is the quanta of a full block.
     */
    protected FiniteFluidBlock(BlockBehaviour.Properties properties, int density, int viscosity, int capacity) {
        super(properties);
        this.density = density;
        this.tickRate = Math.max(1, viscosity / 200);
        this.capacity = capacity;
        m_49959_(m_49965_().m_61090_().m_61124_(QUANTA, capacity));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(QUANTA);
    }

    /** The quanta of a full block. */
    public int capacity() {
        return capacity;
    }

    /** Whether the liquid washes away blocks that give way (plants and the like), not only fills air. */
    public boolean liquidMaterial() {
        return false;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        level.m_186460_(pos, this, tickRate);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
        level.m_186460_(pos, this, tickRate);
    }

    /** Quanta at the position that this liquid can add to: its own, none in a space it may fill, or -1. */
    private int held(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(this)) return state.m_61143_(QUANTA);
        if (state.m_60795_() || liquidMaterial() && state.m_247087_()) return 0;
        return -1;
    }

    private void set(ServerLevel level, BlockPos pos, int quanta) {
        level.m_7731_(pos, quanta <= 0 ? net.minecraft.world.level.block.Blocks.f_50016_.m_49966_()
                : m_49966_().m_61124_(QUANTA, Math.min(quanta, 16)), 3);
    }

    /** One step of flow from the position. */
    protected void flow(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(this)) return;
        int quanta = state.m_61143_(QUANTA);
        int start = quanta;
        BlockPos next = density >= 0 ? pos.m_7495_() : pos.m_7494_();
        int there = level.m_151570_(next) ? -1 : held(level, next);
        if (there >= 0 && there < capacity) {
            int moved = Math.min(quanta, capacity - there);
            set(level, next, there + moved);
            quanta -= moved;
        }
        Direction[] sides = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        int first = random.m_188503_(4);
        for (int i = 0; i < 4 && quanta > 1; i++) {
            BlockPos side = pos.m_121945_(sides[(first + i) % 4]);
            int beside = held(level, side);
            if (beside >= 0 && beside < quanta - 1) {
                set(level, side, beside + 1);
                quanta--;
            }
        }
        if (quanta != start) set(level, pos, quanta);
    }
}
