package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A fluid kept as a fixed amount: each block holds 1 to capacity quanta, and flowing only moves
 * quanta, never makes more. A flow pours down first, then levels out with the four sides.
 */
public abstract class FiniteFluidBlock extends Block {
    /** The quanta a block holds; one property for every finite fluid, so it spans the largest capacity. */
    public static final IntegerProperty QUANTA = IntegerProperty.m_61631_("quanta", 1, 16);

    /**
     * Must lie within QUANTA's range of 1 to 16, since the default state is set to it.
     */
    private final int capacity;

    /**
     * Density and viscosity are the fluid's weight and thickness in the game's fluid units (water
     * is 1000 and 1000); the flow here moves quanta by capacity alone.
     */
    protected FiniteFluidBlock(Properties properties, int density, int viscosity, int capacity) {
        super(properties);
        this.capacity = capacity;
        // A newly placed block is full.
        m_49959_(f_49792_.m_61090_().m_61124_(QUANTA, capacity));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(QUANTA);
    }

    /** The quanta of a full block. */
    public int capacity() {
        return capacity;
    }

    /** Whether the fluid counts as a liquid (it wets and drowns) rather than a heavy goo. */
    public boolean liquidMaterial() {
        return false;
    }

    /** One step of the flow at pos; a block left without quanta becomes air. */
    public void flow(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.m_8055_(pos);
        // The position may have changed since this flow was scheduled.
        if (!state.m_60713_(this)) return;
        int quanta = state.m_61143_(QUANTA);
        BlockPos below = pos.m_7495_();
        int under = quantaAt(level, below);
        // Pours into air or a partly filled block of the same fluid. Example: 5 quanta over 6 of 8
        // pours 2 and keeps 3.
        if (under >= 0 && under < capacity) {
            int poured = Math.min(quanta, capacity - under);
            set(level, below, under + poured);
            quanta -= poured;
        }
        // The sides are tried in a random order, so an even spread does not always favour north.
        List<Direction> sides = new ArrayList<>();
        Direction.Plane.HORIZONTAL.forEach(sides::add);
        // In-place shuffle of the four sides, each order equally likely.
        for (int i = sides.size() - 1; i > 0; i--) sides.add(i, sides.remove(random.m_188503_(i + 1)));
        for (Direction side : sides) {
            BlockPos other = pos.m_121945_(side);
            int there = quantaAt(level, other);
            // A side only gets a quantum if it has at least two fewer, so levelling stops at a
            // difference of one and a single quantum never spreads. Example: 5 among four empty
            // sides ends as 1 here and 1 on each side.
            if (quanta > 1 && there >= 0 && there < quanta - 1) {
                set(level, other, there + 1);
                quanta--;
            }
        }
        set(level, pos, quanta);
    }

    /** The quanta of this fluid at pos: 0 for air, -1 where the fluid cannot go. */
    private int quantaAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(this)) return state.m_61143_(QUANTA);
        // Any other block, other fluids included, counts as a wall.
        return state.m_60795_() ? 0 : -1;
    }

    private void set(ServerLevel level, BlockPos pos, int quanta) {
        level.m_7731_(pos, quanta > 0 ? m_49966_().m_61124_(QUANTA, quanta) : Blocks.f_50016_.m_49966_(), 3);
    }
}
