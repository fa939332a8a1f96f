/*
 * Recognises a 3x3x3 multiblock around a clicked block. For a player whose knowledge holds the
 * INFERNALFURNACE marker, it charges the wand and swaps the cells for INFERNAL_FURNACE states that
 * record each cell's part number, layer and outlet facing; dismantle reverses that swap. match
 * checks a candidate origin and finds its single outlet, part numbers each cell, and
 * restoredMaterial maps a part number back to the block it replaced. Block writes in form and
 * dismantle run inside quietly, which raises a per-thread depth counter so that dismantle calls
 * reached on that thread meanwhile return at once.
 */
package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

import thaumcraft.api.wands.MagicOperationRules;

/**
 * 3x3x3 Infernal Furnace construction.
 */
public class InfernalFurnaceStructure {
    /**
     * Per-thread nesting depth of quietly; zero, or no stored value, means no structure write is
     * under way on this thread.
     */
    private static final ThreadLocal<Integer> MUTATING = ThreadLocal.withInitial(() -> 0);

    private InfernalFurnaceStructure() {
    }

    /**
     * True while a quietly call is running on the calling thread; dismantle checks it to do
     * nothing during another structure write.
     */
    static boolean mutating() {
        return MUTATING.get() > 0;
    }

    /**
     * Runs work with the depth raised by one and puts it back even if work throws. Nested calls
     * stack: depth 0 becomes 1, an inner call takes 1 to 2 and back to 1, and when the outermost
     * call ends the thread-local value is removed rather than set to 0.
     */
    private static <T> T quietly(Supplier<T> work) {
        int depth = MUTATING.get();
        MUTATING.set(depth + 1);
        try {
            return work.get();
        } finally {
            if (depth == 0) {
                MUTATING.remove();
            } else {
                MUTATING.set(depth);
            }
        }
    }

    /**
     * Returns PASS if the clicked block is none of the three accepted blocks, the user is not a
     * ServerPlayer or the marker is missing. Otherwise every origin offset by -2 to 0 on each axis
     * is tried, so the click may be any cell of the cube. A matched origin ends the search unless
     * its first charge fails. If m_7966_ or m_36204_ rejects any of its cells, FAIL is returned at
     * once.
     */
    public static InteractionResult form(ItemStack stack, UseOnContext context) {
        var level = context.m_43725_();
        var clicked = context.m_8083_();
        var block = level.m_8055_(clicked);
        if (!block.m_60713_(Blocks.f_50080_) && !block.m_60713_(Blocks.f_50197_)
                && !block.m_60713_(Blocks.f_50183_)) {
            return InteractionResult.PASS;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        boolean learned = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.researchMarkers().contains("INFERNALFURNACE"))
                .orElse(false);
        if (!learned) {
            return InteractionResult.PASS;
        }
        for (int dx = -2; dx <= 0; dx++) {
            for (int dy = -2; dy <= 0; dy++) {
                for (int dz = -2; dz <= 0; dz++) {
                    var origin = clicked.m_7918_(dx, dy, dz);
                    var outlet = match(level, origin);
                    if (outlet.isEmpty()) {
                        continue;
                    }
                    // Snapshot of all 27 cells in layer, z, x order, taken only once every cell
                    // passed both checks; it drives both the conversion and the rollback.
                    var originals = new LinkedHashMap<BlockPos, BlockState>();
                    for (int layer = 0; layer < 3; layer++) {
                        for (int z = 0; z < 3; z++) {
                            for (int x = 0; x < 3; x++) {
                                var pos = origin.m_7918_(x, layer, z);
                                if (!level.m_7966_(player, pos)
                                        || !player.m_36204_(pos, context.m_43719_(), stack)) {
                                    return InteractionResult.FAIL;
                                }
                                originals.put(pos, level.m_8055_(pos));
                            }
                        }
                    }
                    var wand = (CastingWandItem) stack.m_41720_();
                    var costs = Map.of(
                            TCAspects.catalog().require("ignis"), 50,
                            TCAspects.catalog().require("terra"), 50);
                    // First charge, with final argument false, before any cell changes; on failure
                    // nothing has been touched and the next origin is tried.
                    if (!MagicOperationRules.payStructure("thaumcraft:infernal_furnace", wand, stack,
                            player, costs, true, true, false)) {
                        continue;
                    }
                    // Each write is read back. A mismatch, a core without
                    // InfernalFurnaceBlockEntity or a failed second charge returns false, and the
                    // finally block then rewrites every cell that differs from its snapshot,
                    // throwing if a rewrite does not take.
                    boolean built = quietly(() -> {
                        boolean done = false;
                        try {
                            for (var pos : originals.keySet()) {
                                int x = pos.m_123341_() - origin.m_123341_();
                                int y = pos.m_123342_() - origin.m_123342_();
                                int z = pos.m_123343_() - origin.m_123343_();
                                // Cell (1,2,1) is the one match lets be f_50016_ or any state
                                // passing m_60795_, so it stays as found.
                                if (x == 1 && y == 2 && z == 1) {
                                    continue;
                                }
                                // Example: with outlet EAST, cell x=0, y=0, z=2 gets PART 7 and
                                // LAYER 0, and the core (1,1,1) gets PART 0.
                                var state = TCArcane.INFERNAL_FURNACE.get().m_49966_()
                                        .m_61124_(InfernalFurnaceBlock.PART, part(x, y, z, outlet.get()))
                                        .m_61124_(InfernalFurnaceBlock.LAYER, y)
                                        .m_61124_(InfernalFurnaceBlock.FACING, outlet.get());
                                if (!level.m_7731_(pos, state, 18)
                                        || !level.m_8055_(pos).equals(state)) {
                                    return false;
                                }
                            }
                            // Second charge, with final argument true, runs only after all 26
                            // cells hold their new states, so a failed payment is undone by the
                            // rollback.
                            var core = level.m_7702_(origin.m_7918_(1, 1, 1));
                            if (!(core instanceof InfernalFurnaceBlockEntity)
                                    || !MagicOperationRules.payStructure("thaumcraft:infernal_furnace",
                                            wand, stack, player, costs, true, true, true)) {
                                return false;
                            }
                            done = true;
                            return true;
                        } finally {
                            if (!done) {
                                for (var entry : originals.entrySet()) {
                                    if (!level.m_8055_(entry.getKey()).equals(entry.getValue())) {
                                        level.m_7731_(entry.getKey(), entry.getValue(), 18);
                                    }
                                    if (!level.m_8055_(entry.getKey()).equals(entry.getValue())) {
                                        throw new IllegalStateException(
                                                "Cannot restore infernal furnace at " + entry.getKey());
                                    }
                                }
                            }
                        }
                    });
                    if (!built) {
                        return InteractionResult.FAIL;
                    }
                    // These follow-up calls run after quietly returns, and only when the structure
                    // and both charges succeeded.
                    for (var pos : originals.keySet()) {
                        if (level.m_8055_(pos).m_60713_(TCArcane.INFERNAL_FURNACE.get())) {
                            level.m_7696_(pos, TCArcane.INFERNAL_FURNACE.get(), 1, 4);
                            level.m_46672_(pos, TCArcane.INFERNAL_FURNACE.get());
                        }
                    }
                    level.m_5594_(null, origin, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Expected cell of the unconverted cube: the centre column is f_50016_ on top, f_49991_ in the
     * middle and f_50080_ below. Side-middle cells are f_50080_ and corners f_50197_. Example:
     * (1,0,0) gives f_50080_ and (2,1,2) gives f_50197_.
     */
    public static Block material(int x, int layer, int z) {
        if (x == 1 && z == 1) {
            return layer == 2 ? Blocks.f_50016_ : layer == 1
                    ? Blocks.f_49991_ : Blocks.f_50080_;
        }
        return x == 1 || z == 1 ? Blocks.f_50080_ : Blocks.f_50197_;
    }

    /**
     * Scans from the top layer and fails on the first cell that m_151570_ flags or that fails
     * m_46805_. A cell passes if it is its expected block, with the f_49991_ cell's fluid state
     * also passing m_76170_. A cell where f_50016_ is expected also passes if its state passes
     * m_60795_. One layer-1 side-middle cell may be f_50183_ instead and becomes the outlet; a
     * second one or any other mismatch fails, and no outlet also gives empty.
     */
    public static Optional<Direction> match(Level level, BlockPos origin) {
        Direction outlet = null;
        for (int layer = 2; layer >= 0; layer--) {
            for (int x = 0; x < 3; x++) {
                for (int z = 0; z < 3; z++) {
                    var pos = origin.m_7918_(x, layer, z);
                    if (level.m_151570_(pos) || !level.m_46805_(pos)) {
                        return Optional.empty();
                    }
                    var state = level.m_8055_(pos);
                    var expected = material(x, layer, z);
                    if (state.m_60713_(expected) && (expected != Blocks.f_49991_
                            || state.m_60819_().m_76170_())
                            || expected == Blocks.f_50016_ && state.m_60795_()) {
                        continue;
                    }
                    // x != z with one coordinate equal to 1 admits only the four side-middles and
                    // excludes the core column. Example: f_50183_ at x=2, z=1 gives EAST.
                    if (layer == 1 && outlet == null && state.m_60713_(Blocks.f_50183_)
                            && x != z && (x == 1 || z == 1)) {
                        outlet = x == 0 ? Direction.WEST : x == 2 ? Direction.EAST
                                : z == 0 ? Direction.NORTH : Direction.SOUTH;
                        continue;
                    }
                    return Optional.empty();
                }
            }
        }
        return Optional.ofNullable(outlet);
    }

    /**
     * 0 for the core, 10 for the layer-1 cell offset from the centre by the outlet's m_122429_ and
     * m_122431_, otherwise 1 + x + 3z, so the layers share 1 to 9 by column. Example: x=2, z=1
     * gives 6.
     */
    public static int part(int x, int layer, int z, Direction outlet) {
        // core
        if (x == 1 && layer == 1 && z == 1) {
            return 0;
        }
        // outlet
        if (layer == 1 && x == 1 + outlet.m_122429_() && z == 1 + outlet.m_122431_()) {
            return 10;
        }
        return 1 + x + z * 3;
    }

    /**
     * Inverse of part: odd parts other than 5 are the corner columns 1, 3, 7 and 9 and give
     * f_50197_; 2, 4, 6, 8 and centre-column 5 give f_50080_. Example: part 7 is x=0, z=2, a
     * corner.
     */
    public static Block restoredMaterial(int part) {
        if (part == 0) {
            return Blocks.f_50016_;
        }
        if (part == 10) {
            return Blocks.f_50183_;
        }
        return part % 2 != 0 && part != 5
                ? Blocks.f_50197_ : Blocks.f_50080_;
    }

    /**
     * Checks the 25 cells around core other than the core and the cell above it. A cell failing
     * m_46805_ ends the scan with true; any other cell that is not INFERNAL_FURNACE gives false.
     */
    static boolean intact(Level level, BlockPos core) {
        for (int y = -1; y <= 1; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0 && (y == 0 || y == 1)) {
                        continue;
                    }
                    var pos = core.m_7918_(x, y, z);
                    if (!level.m_46805_(pos)) {
                        return true;
                    }
                    if (!level.m_8055_(pos).m_60713_(TCArcane.INFERNAL_FURNACE.get())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when level.f_46443_ is set or quietly is already running on this thread.
     * Otherwise each furnace cell of the cube passing m_46805_ becomes the default state of
     * restoredMaterial for its PART, inside quietly so these writes start no nested dismantle.
     */
    static void dismantle(Level level, BlockPos center) {
        if (level.f_46443_ || mutating()) {
            return;
        }
        quietly(() -> {
            for (int y = -1; y <= 1; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        var pos = center.m_7918_(x, y, z);
                        if (level.m_46805_(pos)) {
                            var state = level.m_8055_(pos);
                            if (state.m_60713_(TCArcane.INFERNAL_FURNACE.get())) {
                                level.m_7731_(pos, restoredMaterial(
                                        state.m_61143_(InfernalFurnaceBlock.PART)).m_49966_(),
                                        18);
                            }
                        }
                    }
                }
            }
            return true;
        });
        // An f_20551_ entity is placed at x+0.5, y+1, z+0.5 of center with effects lasting 6000
        // and 12000 ticks; if creation gives null nothing spawns.
        var blaze = EntityType.f_20551_.m_20615_(level);
        if (blaze != null) {
            blaze.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5,
                    0, 0);
            blaze.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 6000, 2));
            blaze.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000));
            level.m_7967_(blaze);
        }
        // These follow-up calls run after quietly returns, so the depth counter is back at its
        // previous value meanwhile.
        for (int y = -1; y <= 1; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    var pos = center.m_7918_(x, y, z);
                    if (level.m_46805_(pos)) {
                        level.m_46672_(pos, level.m_8055_(pos).m_60734_());
                        level.m_8055_(pos).m_60701_(level, pos, 3);
                    }
                }
            }
        }
    }
}
