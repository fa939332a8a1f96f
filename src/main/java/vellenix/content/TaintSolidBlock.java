/*
 * Implements the solid taint blocks in three kinds. Crust and soil poison entities that step on
 * them and act on random ticks, while flesh stays inert. A random tick spreads the biome and lets
 * crust fall or collapse sideways. It then spreads fibres to a nearby tainted target, or otherwise
 * slowly turns blocks back. Static helpers turn ordinary blocks into crust or soil based on
 * adjacent taint, grow hives and decide whether falling taint can pass a position. Block event 1,
 * sent on conversion, is answered by the event handler with a local sound on clients.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ForgeSoundType;

import vellenix.config.TCConfig;

public class TaintSolidBlock extends Block {
    public enum Kind {
        CRUST,
        SOIL,
        FLESH;
    }

    private final Kind kind;

    public TaintSolidBlock(Kind kind) {
        // Hardness is 1.75 for crust, 1.5 for soil and 0.2 for flesh, with resistance 10 for all.
        // Random ticks are on, and pistons destroy the block rather than push it.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(kind == Kind.CRUST ? 1.75f
                        : kind == Kind.SOIL ? 1.5f : 0.2f, 10.0f)
                .m_60977_()
                .m_278166_(PushReaction.DESTROY)
                .m_60918_(new ForgeSoundType(0.5f, 0.8f, TCSounds.GORE, TCSounds.GORE, TCSounds.GORE,
                        TCSounds.GORE, TCSounds.GORE)));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /**
     * Converts a block in place: to crust when at least two neighbours are tainted and it is in
     * the first set, or to soil when at least three are and it is in the second set.
     */
    static void corrupt(ServerLevel level, BlockPos pos) {
        BlockState old = level.m_8055_(pos);
        int adjacent = TaintFibreBlock.adjacentTaint(level, pos);

        // Blocks with a block entity are never converted.
        if (level.m_7702_(pos) != null) return;

        // Both checks test the state read before any change. A block in both sets with three or
        // more tainted neighbours therefore becomes crust and then soil.
        if (adjacent >= 2 && (old.m_204336_(BlockTags.f_13106_)
                || old.m_60713_(Blocks.f_50133_)
                || old.m_60713_(Blocks.f_50143_)
                || old.m_60713_(Blocks.f_50144_)
                || old.m_60713_(Blocks.f_50186_)
                || old.m_60713_(Blocks.f_50128_))) {
            level.m_7731_(pos, TCArcane.TAINT_CRUST.get().m_49966_(), 3);
            // Block event id 1 reaches this class's event handler, which plays the roots sound on
            // clients.
            level.m_7696_(pos, TCArcane.TAINT_CRUST.get(), 1, 0);
        }
        if (adjacent >= 3
                && (old.m_60713_(Blocks.f_49992_)
                || old.m_60713_(Blocks.f_49993_)
                || old.m_60713_(Blocks.f_49994_)
                || old.m_60713_(Blocks.f_50493_)
                || old.m_60713_(Blocks.f_50546_)
                || old.m_60713_(Blocks.f_50599_)
                || old.m_60713_(Blocks.f_50440_)
                || old.m_60713_(Blocks.f_50195_)
                || old.m_60713_(Blocks.f_50129_))) {
            level.m_7731_(pos, TCArcane.TAINT_SOIL.get().m_49966_(), 3);
            level.m_7696_(pos, TCArcane.TAINT_SOIL.get(), 1, 0);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (kind != Kind.FLESH) {
            // Flesh is exempt. Crust and soil pass 100 and 20 to the shared poison helper.
            TaintFibreBlock.poison(level, entity, 100, 20);
        }
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Flesh never spreads, falls or reverts.
        if (kind == Kind.FLESH) return;

        TaintFibreBlock.spreadBiome(level, pos, random, this);
        if (kind == Kind.CRUST) {
            // Crust first tries to fall straight down, and a successful fall ends the tick.
            if (fall(level, pos, pos)) return;
            // Overhanging crust may collapse sideways when the column beside it is open
            if (level.m_46859_(pos.m_7494_())) {
                // Indices 2 to 5 of Direction.values() are the four horizontal directions, so one
                // is chosen uniformly.
                Direction side = Direction.values()[2 + random.m_188503_(4)];
                boolean collapse = true;
                // A sideways collapse needs the four blocks going down beside the crust (depths 0
                // to 3) to be empty. It also needs this column's blocks at the same depths,
                // starting with itself, to be taint solids. Any miss cancels it.
                for (int i = 0; i < 4; ++i) {
                    BlockPos below = pos.m_121945_(side).m_6625_(i);
                    if (!level.m_46859_(below) || !(level.m_8055_(pos.m_6625_(i)).m_60734_() instanceof TaintSolidBlock)) {
                        collapse = false;
                        break;
                    }
                }
                if (collapse && fall(level, pos, pos.m_121945_(side))) return;
            }
        }

        // Offsets are -1..1 on x and z and -3..1 on y, so targets lean downward. For example,
        // rolls 0, 4, 2 give (-1, +1, +1).
        BlockPos target = pos.m_7918_(
                random.m_188503_(3) - 1,
                random.m_188503_(5) - 3,
                random.m_188503_(3) - 1);
        // Unloaded targets and targets outside the build height end the tick.
        if (!level.m_46805_(target) || level.m_151570_(target)) return;

        if (TCBiomes.isTainted(level, target)) {
            TaintFibreBlock.spread(level, target);
            if (kind == Kind.CRUST) {
                // If the config allows spores and the block above is empty, there is a 1 in 200
                // chance to grow a hive here, replacing this crust.
                if (TCConfig.SERVER.spawns(TCConfig.SpawnKind.TAINT_SPORES)
                        && level.m_46859_(pos.m_7494_())
                        && random.m_188503_(200) == 0) {
                    growHive(level, pos);
                    return;
                }
                // Crust covered above and on all four horizontal sides by taint solids turns into
                // flux goo with 9 quanta.
                boolean buried = level.m_8055_(pos.m_7494_()).m_60734_() instanceof TaintSolidBlock;
                for (Direction side : Direction.Plane.HORIZONTAL) {
                    buried &= level.m_8055_(pos.m_121945_(side)).m_60734_() instanceof TaintSolidBlock;
                }
                if (buried) {
                    level.m_7731_(pos, TCArcane.FLUX_GOO.get().m_49966_()
                            .m_61124_(FiniteFluidBlock.QUANTA, 9), 3);
                }
            }
        } else if (kind == Kind.CRUST && random.m_188503_(20) == 0) {
            // When the target is not tainted, crust has a 1 in 20 chance per tick to dissolve into
            // goo.
            level.m_7731_(pos, TCArcane.FLUX_GOO.get().m_49966_()
                    .m_61124_(FiniteFluidBlock.QUANTA, 9), 3);
        } else if (kind == Kind.SOIL && random.m_188503_(10) == 0) {
            // When the target is not tainted, soil has a 1 in 10 chance per tick to revert to a
            // fixed vanilla block state.
            level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 3);
        }
    }

    static boolean growHive(ServerLevel level, BlockPos pos) {
        // Refuses if any hive is within 16 blocks of this block, which caps hive density.
        if (!level.m_45976_(TaintHiveEntity.class, new AABB(pos).m_82400_(16.0)).isEmpty()) return false;

        TaintHiveEntity hive = TCEntities.TAINT_HIVE.get().m_20615_(level);
        if (hive == null) return false;
        hive.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);

        // The state is kept so it can be put back if adding the hive fails after the block was
        // removed.
        BlockState previous = level.m_8055_(pos);
        if (!level.m_7471_(pos, false)) return false;
        if (!level.m_7967_(hive)) {
            level.m_7731_(pos, previous, 3);
            return false;
        }
        level.m_6269_(null, hive, TCSounds.ROOTS.get(), SoundSource.HOSTILE, 0.1f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
        return true;
    }

    static boolean canFallThrough(ServerLevel level, BlockPos pos) {
        // Positions outside the build height always count as passable.
        if (level.m_151570_(pos)) return true;

        // Any unloaded position, or any block in one particular tag, in the 3x3x3 cube around the
        // position stops the fall.
        for (int x = -1; x <= 1; ++x) {
            for (int z = -1; z <= 1; ++z) {
                for (int y = -1; y <= 1; ++y) {
                    BlockPos at = pos.m_7918_(x, y, z);
                    if (!level.m_46805_(at)) return false;
                    if (level.m_8055_(at).m_204336_(BlockTags.f_13106_)) return false;
                }
            }
        }

        BlockState state = level.m_8055_(pos);
        // Goo with 5 or more quanta stops a fall, while thinner goo goes on to the checks below.
        if (state.m_60734_() instanceof FluxGooBlock && state.m_61143_(FiniteFluidBlock.QUANTA) >= 5) return false;
        return state.m_60795_()
                || state.m_204336_(BlockTags.f_13076_)
                || state.m_60734_() instanceof TaintFibreBlock
                || state.m_247087_()
                || state.m_60713_(Blocks.f_49990_)
                || state.m_60713_(Blocks.f_49991_);
    }

    private boolean fall(ServerLevel level, BlockPos source, BlockPos target) {
        // The target must be at or above the minimum build height, and the position below it must
        // be passable.
        if (target.m_123342_() < level.m_141937_() || !canFallThrough(level, target.m_7495_())) return false;

        // With the surroundings loaded the block falls as an entity; otherwise it is moved straight down
        if (level.m_46832_(target.m_7918_(-32, -32, -32), target.m_7918_(32, 32, 32))) {
            FallingTaintEntity falling = new FallingTaintEntity(TCEntities.FALLING_TAINT.get(), level);
            // The entity gets the source, the target and the source's current state, and the
            // result of adding it becomes the return value.
            falling.begin(source, target, level.m_8055_(source));
            return level.m_7967_(falling);
        }

        // Fallback: removes the source, then walks down from the target while the block below is
        // passable and the height is above the minimum.
        BlockState original = level.m_8055_(source);
        level.m_7471_(source, false);
        BlockPos landing = target;
        while (landing.m_123342_() > level.m_141937_() && canFallThrough(level, landing.m_7495_())) {
            landing = landing.m_7495_();
        }
        if (landing.m_123342_() >= level.m_141937_()) {
            level.m_7731_(landing, original, 3);
        }
        return true;
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // Other event ids go to the parent. Id 1 is the one sent by the corrupt helper.
        if (id != 1) return super.m_8133_(state, level, pos, id, parameter);
        // The sound plays only on the client, and returning true on both sides reports the event
        // as handled.
        if (level.f_46443_) {
            level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), TCSounds.ROOTS.get(), SoundSource.BLOCKS,
                    0.1f, 0.9f + level.f_46441_.m_188501_() * 0.2f, false);
        }
        return true;
    }
}
