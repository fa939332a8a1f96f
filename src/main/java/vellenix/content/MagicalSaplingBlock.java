package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A greatwood or silverwood sapling. In daylight it grows into its tree on one random tick in seven;
 * the sapling gives way to the tree, and stays where the tree does not fit.
 */
public class MagicalSaplingBlock extends BushBlock {
    // A sapling's silverwood has a trunk of 7 to 11 blocks.
    private static final int SILVERWOOD_MIN_HEIGHT = 7;
    private static final int SILVERWOOD_EXTRA_HEIGHT = 5;

    private final boolean silverwood;

    public MagicalSaplingBlock(boolean silverwood) {
        super(BlockBehaviour.Properties.m_284310_().m_60977_());
        this.silverwood = silverwood;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_46803_(pos.m_7494_()) < 9 || random.m_188503_(7) != 0) return;
        level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 4);
        boolean grown = silverwood
                ? SilverwoodGrowth.grow(level, pos, random, SILVERWOOD_MIN_HEIGHT, SILVERWOOD_EXTRA_HEIGHT)
                : GreatwoodGrowth.grow(level, pos, random);
        if (!grown) level.m_7731_(pos, state, 4);
    }
}
