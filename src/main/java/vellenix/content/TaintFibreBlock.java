package vellenix.content;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

/**
 * Taint fibres: a thin growth on the faces of the blocks around it. Fibres spread the tainted land
 * and the taint's blocks on random ticks, poison what walks through them, and wither away outside
 * tainted land.
 */
public class TaintFibreBlock extends Block {
    /** One flag for each side the fibres cling to. */
    public static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);

    static {
        // Each flag is named after its side, so all six are keyed by Direction and looked up
        // through FACES.
        for (Direction side : Direction.values()) FACES.put(side, BooleanProperty.m_61465_(side.m_7912_()));
    }

    public TaintFibreBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(0.1f, 0.0f).m_60910_().m_60977_()
                .m_278166_(PushReaction.DESTROY)
                .m_60918_(new ForgeSoundType(0.5f, 0.8f, TCSounds.GORE, TCSounds.GORE, TCSounds.GORE,
                        TCSounds.GORE, TCSounds.GORE)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        FACES.values().forEach(builder::m_61104_);
    }

    /** The state with a face on each side whose neighbour gives it a sturdy face to cling to. */
    public static BlockState faces(BlockState state, LevelAccessor level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            // Every side is rewritten, so faces lost since the last call are cleared as well.
            // Sturdiness is tested on the neighbour's side that faces back at this block.
            state = state.m_61124_(FACES.get(side), level.m_8055_(neighbour).m_60783_(level, neighbour, side.m_122424_()));
        }
        return state;
    }

    /** How many of the six neighbours are fibres or taint blocks. */
    static int adjacentTaint(ServerLevel level, BlockPos pos) {
        int count = 0;
        for (Direction side : Direction.values()) {
            Block block = level.m_8055_(pos.m_121945_(side)).m_60734_();
            if (block instanceof TaintFibreBlock || block instanceof TaintSolidBlock) count++;
        }
        return count;
    }

    /** On the server, one time in the chance a living thing not of the taint gets flux taint for the duration. */
    static void poison(Level level, Entity entity, int duration, int chance) {
        if (level.f_46443_ || !(entity instanceof LivingEntity living) || entity instanceof TaintedMob || living.m_21222_()) return;
        // With a chance of 40, the effect lands on about one call in forty.
        if (level.f_46441_.m_188503_(chance) == 0) {
            living.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), duration, 0, false, true));
        }
    }

    /**
     * Taint creeps over the land: a random column beside the block turns tainted, and the block
     * plays its roots sound through block event 1.
     */
    static void spreadBiome(ServerLevel level, BlockPos pos, RandomSource random, Block source) {
        // Both offsets run from -1 to 1, so the column may be the block's own. That case returns
        // below, since its own land is already tainted.
        BlockPos column = pos.m_7918_(random.m_188503_(3) - 1, 0, random.m_188503_(3) - 1);
        if (!TCBiomes.isTainted(level, pos) || TCBiomes.isTainted(level, column)) return;
        // Block event 1 is sent only when the column really changed; m_8133_ plays the roots sound
        // for it.
        if (WorldBiomeChanges.changeColumn(level, column, TCBiomes.TAINTED_LAND)) level.m_7696_(pos, source, 1, 0);
    }

    /**
     * Taint takes the position: open space with something to cling to grows fibres, and a block
     * among enough taint is corrupted into crust or soil.
     */
    static void spread(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Existing fibres and taint blocks are left alone, so spreading onto them does nothing.
        if (state.m_60734_() instanceof TaintFibreBlock || state.m_60734_() instanceof TaintSolidBlock) return;
        if (state.m_247087_()) {
            BlockState fibres = faces(TCArcane.TAINT_FIBRES.get().m_49966_(), level, pos);
            // Fibres are placed only where at least one face clings; open space with no sturdy
            // neighbour stays empty.
            if (clings(fibres)) level.m_7731_(pos, fibres, 3);
        } else {
            TaintSolidBlock.corrupt(level, pos);
        }
    }

    private static boolean clings(BlockState state) {
        return FACES.values().stream().anyMatch(state::m_61143_);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Outside tainted land the fibres wither.
        if (!TCBiomes.isTainted(level, pos)) {
            level.m_7471_(pos, false);
            return;
        }
        spreadBiome(level, pos, random, this);
        // The target is one of the 27 positions within one step on each axis. That includes the
        // fibre's own position, which spread skips.
        spread(level, pos.m_7918_(random.m_188503_(3) - 1, random.m_188503_(3) - 1, random.m_188503_(3) - 1));
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
        // Fibres that lose every face they cling to fall away.
        BlockState now = faces(state, level, pos);
        // Faces are recomputed from the neighbours. The state is written only when a face changed,
        // using flag 2 here rather than the 3 used in spread.
        if (!clings(now)) level.m_7471_(pos, false);
        else if (now != state) level.m_7731_(pos, now, 2);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // A 100-tick dose with a one-in-40 roll each time an entity is inside.
        poison(level, entity, 100, 40);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Starts empty, so a state with no faces has no outline. Each set face adds a one-pixel
        // slab on that side of the 16-pixel cube.
        VoxelShape shape = Shapes.m_83040_();
        for (Direction side : Direction.values()) {
            if (!state.m_61143_(FACES.get(side))) continue;
            shape = Shapes.m_83124_(shape, switch (side) {
                case DOWN -> Block.m_49796_(0, 0, 0, 16, 1, 16);
                case UP -> Block.m_49796_(0, 15, 0, 16, 16, 16);
                case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 1);
                case SOUTH -> Block.m_49796_(0, 0, 15, 16, 16, 16);
                case WEST -> Block.m_49796_(0, 0, 0, 1, 16, 16);
                case EAST -> Block.m_49796_(15, 0, 0, 16, 16, 16);
            });
        }
        return shape;
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // Other ids go to the superclass; id 1 is the one spreadBiome sends.
        if (id != 1) return super.m_8133_(state, level, pos, id, parameter);
        // The sound plays only on the client, yet both sides return true so the event counts as
        // handled.
        if (level.f_46443_) {
            level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), TCSounds.ROOTS.get(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.1f, 0.9f + level.f_46441_.m_188501_() * 0.2f, false);
        }
        return true;
    }
}
