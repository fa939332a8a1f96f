package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

import thaumcraft.api.wands.MagicOperationRules;

/**
 * Wand formation of the advanced alchemical furnace from its parts, and its taking apart. It is a
 * 3x3 ring two blocks high: an alchemy furnace in the bottom centre becomes the basin (part 0),
 * alchemical constructs beside it the outlets (part 1), advanced constructs at the bottom corners
 * part 2; above, advanced constructs at the corners are part 3 and alchemical constructs at the
 * sides part 4, leaving the basin open to the sky.
 */
public final class AdvancedAlchemyStructure {
    /** Depth of structure writes on this thread, so block callbacks can tell them from a player's. */
    private static final ThreadLocal<Integer> MUTATING = ThreadLocal.withInitial(() -> 0);

    private AdvancedAlchemyStructure() {
    }

    /**
     * True while any quietly() call on this thread is running, nested ones included.
     */
    public static boolean mutating() {
        return MUTATING.get() > 0;
    }

    private static <T> T quietly(Supplier<T> work) {
        int depth = MUTATING.get();
        MUTATING.set(depth + 1);
        try {
            return work.get();
        } finally {
            // The finally restores the outer depth even when the work throws. The outermost call
            // clears the entry altogether.
            if (depth == 0) MUTATING.remove();
            else MUTATING.set(depth);
        }
    }

    /** Every box that holds the clicked part is tried; the first complete one is formed. */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        Block block = level.m_8055_(clicked).m_60734_();
        if (block != TCArcane.ALCHEMY_FURNACE.get() && block != TCArcane.ALCHEMICAL_CONSTRUCT.get()
                && block != TCArcane.ADVANCED_ALCHEMICAL_CONSTRUCT.get()) return InteractionResult.PASS;
        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
        // A player with no knowledge snapshot counts as not having learned the research.
        boolean learned = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.researchMarkers().contains("ADVALCHEMYFURNACE"))
                .orElse(false);
        if (!learned) return InteractionResult.PASS;
        // dx and dz in -2..0 and dy in -1..0 give 3*2*3 = 18 corners, one for each place the
        // clicked block can hold in the 3x2x3 box.
        for (int dx = -2; dx <= 0; dx++) for (int dy = -1; dy <= 0; dy++) for (int dz = -2; dz <= 0; dz++) {
            BlockPos origin = clicked.m_7918_(dx, dy, dz);
            if (!matches(level, origin)) continue;
            var originals = new LinkedHashMap<BlockPos, BlockState>();
            for (BlockPos pos : BlockPos.m_121940_(origin, origin.m_7918_(2, 1, 2))) {
                // One place the player may not edit ends the whole attempt with FAIL, not just
                // this corner.
                if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), wand)) return InteractionResult.FAIL;
                // Each place is kept with its old state, so a failed build can be put back
                // exactly.
                originals.put(pos.m_7949_(), level.m_8055_(pos));
            }
            var casting = (CastingWandItem) wand.m_41720_();
            var costs = Map.of(TCAspects.catalog().require("ignis"), 50, TCAspects.catalog().require("aqua"), 50,
                    TCAspects.catalog().require("perditio"), 50);
            // Checked first, charged once every part stands.
            if (!MagicOperationRules.payStructure("thaumcraft:advanced_alchemy_furnace", casting, wand, player, costs, true, true, false)) continue;
            boolean built = quietly(() -> {
                for (BlockPos pos : originals.keySet()) {
                    int part = part(pos.m_123341_() - origin.m_123341_(), pos.m_123342_() - origin.m_123342_(), pos.m_123343_() - origin.m_123343_());
                    // The opening above the basin is left as air.
                    if (part < 0) continue;
                    level.m_7731_(pos, TCArcane.ADVANCED_ALCHEMY_FURNACE.get().m_49966_().m_61124_(AdvancedAlchemyBlock.PART, part), 18);
                }
                // Charging happens only after the basin's block entity exists. If either step
                // fails, nothing has been paid.
                return level.m_7702_(origin.m_7918_(1, 0, 1)) instanceof AdvancedAlchemyBlockEntity
                        && MagicOperationRules.payStructure("thaumcraft:advanced_alchemy_furnace", casting, wand, player, costs, true, true, true);
            });
            if (!built) {
                // The restore also runs quietly, so the parts' removal callbacks do not dismantle
                // the half-built ring.
                quietly(() -> {
                    originals.forEach((pos, state) -> level.m_7731_(pos, state, 18));
                    return true;
                });
                return InteractionResult.FAIL;
            }
            // Neighbours hear of the change once, after every part is placed.
            for (BlockPos pos : originals.keySet()) level.m_46672_(pos, level.m_8055_(pos).m_60734_());
            level.m_5594_(null, origin, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Whether the box from this corner holds every part unformed, with air above the furnace. */
    static boolean matches(Level level, BlockPos origin) {
        for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) for (int z = 0; z < 3; z++) {
            BlockPos pos = origin.m_7918_(x, y, z);
            // An unloaded place never matches, so a box crossing unloaded chunks is skipped.
            if (!level.m_46805_(pos)) return false;
            BlockState state = level.m_8055_(pos);
            int part = part(x, y, z);
            // The opening must be air. Every other place must be exactly its material, so an
            // already formed ring never matches.
            if (part < 0 ? !state.m_60795_() : !state.m_60713_(material(part))) return false;
        }
        return true;
    }

    /** The part at a place in the box, or -1 for the opening above the basin. */
    static int part(int x, int y, int z) {
        // For example, (1,0,1) gives 0, (1,0,0) gives 1, (0,0,0) gives 2, (0,1,2) gives 3, (2,1,1)
        // gives 4 and (1,1,1) gives -1.
        boolean centre = x == 1 && z == 1, corner = x != 1 && z != 1;
        if (y == 0) return centre ? 0 : corner ? 2 : 1;
        return centre ? -1 : corner ? 3 : 4;
    }

    /** The block a part was formed from, and is taken apart into. */
    static Block material(int part) {
        return switch (part) {
            case 0 -> TCArcane.ALCHEMY_FURNACE.get();
            case 1, 4 -> TCArcane.ALCHEMICAL_CONSTRUCT.get();
            // Parts 2 and 3 both land here, as would -1, so callers never pass the opening.
            default -> TCArcane.ADVANCED_ALCHEMICAL_CONSTRUCT.get();
        };
    }

    /**
     * Puts every part around the basin back as the block it was formed from. The basin itself goes
     * back only with withCore; without it the basin is being removed already.
     */
    public static void dismantle(Level level, BlockPos core, boolean withCore) {
        // Writes made by formation or by this method land here again through block callbacks;
        // mutating() stops them from dismantling a second time.
        if (level.f_46443_ || mutating()) return;
        quietly(() -> {
            for (BlockPos pos : BlockPos.m_121940_(core.m_7918_(-1, 0, -1), core.m_7918_(1, 1, 1))) {
                // Without withCore, only the basin's own place is skipped. Unloaded places are
                // always skipped.
                if (!withCore && pos.equals(core) || !level.m_46805_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                // Only formed blocks are turned back. Anything else in the box is left as it is.
                if (state.m_60713_(TCArcane.ADVANCED_ALCHEMY_FURNACE.get())) {
                    level.m_7731_(pos.m_7949_(), material(state.m_61143_(AdvancedAlchemyBlock.PART)).m_49966_(), 18);
                }
            }
            return true;
        });
        // Neighbour updates go out after every part is back, outside quietly().
        for (BlockPos pos : BlockPos.m_121940_(core.m_7918_(-1, 0, -1), core.m_7918_(1, 1, 1))) {
            if (level.m_46805_(pos)) level.m_46672_(pos.m_7949_(), level.m_8055_(pos).m_60734_());
        }
    }
}
