package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A liquid that is not a source: each block holds a number of quanta, up to the kind's capacity
 * when full. Density and viscosity say how the liquid moves; the quanta say how much is there.
 */
public abstract class FiniteFluidBlock extends Block {
    /** Quanta in this block; a kind may hold more than its capacity where something forced it in. */
    public static final IntegerProperty QUANTA = IntegerProperty.m_61631_("quanta", 1, 16);

    private final int capacity;

    protected FiniteFluidBlock(Properties properties, int density, int viscosity, int capacity) {
        super(properties);
        this.capacity = capacity;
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
}
