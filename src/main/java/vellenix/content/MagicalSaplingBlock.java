package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A greatwood or silverwood sapling. In daylight it grows into its tree on one random tick in seven,
 * or under bone meal; the sapling gives way to the tree, and stays where the tree does not fit.
 */
public class MagicalSaplingBlock extends BushBlock implements BonemealableBlock {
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
        // The level check on the block above comes first, so a sapling that fails it never draws
        // the 1-in-7 chance.
        if (level.m_46803_(pos.m_7494_()) >= 9 && random.m_188503_(7) == 0) m_214148_(level, random, pos, state);
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean client) {
        // Bone meal can always be used on the sapling, on either side, even where the tree will
        // not fit.
        return true;
    }

    /** A dose of bone meal grows the tree at the chance of the game's saplings, 45 in 100. */
    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return random.m_188501_() < 0.45F;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // The sapling is cleared first so the tree may take its own spot.
        level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 4);
        boolean grown = silverwood
                ? SilverwoodGrowth.grow(level, pos, random, SILVERWOOD_MIN_HEIGHT, SILVERWOOD_EXTRA_HEIGHT)
                : GreatwoodGrowth.grow(level, pos, random);
        // Where the tree does not fit, the same sapling state is put back.
        if (!grown) level.m_7731_(pos, state, 4);
    }
}
