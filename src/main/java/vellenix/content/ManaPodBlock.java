package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A mana pod hanging from the underside of a log; it ripens through eight ages in magical forest. */
public class ManaPodBlock extends Block {
    /**
     * Ages 0 to 7; at 7 the pod is ripe and stops ageing.
     */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, 7);

    public ManaPodBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60977_());
        // Placed pods start at age 0; natural growth sets its own age in hang.
        m_49959_(m_49966_().m_61124_(AGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    /** A pod hangs only under a log. */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13106_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        // Only an update from above is checked, since a pod's support comes only from there;
        // failing it, the pod becomes f_50016_.
        return direction == Direction.UP && !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /** An unripe pod ages one step in five of its random ticks, and only in magical forest. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The age and the 1-in-5 draw come before the biome lookup; ageing stops at 7.
        if (state.m_61143_(AGE) < 7 && random.m_188503_(5) == 0 && magical(level, pos))
            level.m_7731_(pos, state.m_61124_(AGE, state.m_61143_(AGE) + 1), 2);
    }

    static boolean magical(WorldGenLevel level, BlockPos pos) {
        var biome = level.m_204166_(pos);
        // Either the one biome key or any biome in the tag counts.
        return biome.m_203565_(TCBiomes.MAGICAL_FOREST) || biome.m_203656_(TCBiomes.MAGICAL_FORESTS);
    }

    /**
     * Natural growth: from the origin up through air to the first block; a pod of random age hangs
     * in the last air if that block is a log, in magical forest only.
     */
    static boolean hang(WorldGenLevel level, BlockPos origin, RandomSource random) {
        BlockPos pos = origin;
        while (!level.m_151570_(pos.m_7494_()) && level.m_46859_(pos.m_7494_())) pos = pos.m_7494_();
        // An age of 0 to 7 at random, drawn even when nothing is placed.
        BlockState pod = TCArcane.MANA_POD.get().m_49966_().m_61124_(AGE, random.m_188503_(8));
        // The origin itself must be air. The write comes last, so nothing is placed when any check
        // fails.
        return level.m_46859_(pos) && magical(level, pos) && pod.m_60710_(level, pos)
                && DecorationWrites.set(level, pos, pod, 2);
    }
}
