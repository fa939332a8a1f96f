/*
 * Reads a fixed block plan for a mound from a bundled CSV once, when the class initialises, then
 * places it into a level relative to an origin. load turns each row into a Write holding an
 * offset, a block state and the flags for the block write. generate checks height and ground at
 * five points before handing off to generateStructure. generateStructure writes the plan inside a
 * clipping box, rebuilds iron-bar connections, then adds loot blocks, a chest, optional TNT and
 * two spawners. The plan list is shared, so every placement uses the same layout.
 */
package vellenix.content;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Mound structure plan loaded from data/thaumcraft/legacy_structures/mound.csv:
 * offset, block, legacy metadata and placement flags per row, in placement order.
 */
public class LegacyMound {

    /**
     * offset is relative to the origin given to generateStructure. flags is passed unchanged to
     * the level write for that block.
     */
    public record Write(BlockPos offset, BlockState state, int flags) {}

    /**
     * Built during class initialisation. A missing resource or a malformed row therefore fails
     * class setup, not an individual call.
     */
    private static final List<Write> PLAN = load();

    private LegacyMound() {}

    public static List<Write> plan() { return PLAN; }

    /**
     * Each row holds x,y,z,name,meta,flags, in that order. A row with fewer than six fields
     * throws. A non-numeric field throws NumberFormatException, which the catch below does not
     * handle. Example: the row 3,0,5,stone_stairs,6,2 yields offset (3,0,5), a south-facing
     * top-half stair and flags 2.
     */
    private static List<Write> load() {
        try (var stream = LegacyMound.class
                .getResourceAsStream("/data/thaumcraft/legacy_structures/mound.csv")) {
            List<Write> result = new ArrayList<>();
            // The text is split only on newline, but the strip below also removes a trailing
            // carriage return, so CRLF files parse the same way.
            for (String line : new String(Objects.requireNonNull(stream).readAllBytes(),
                    StandardCharsets.UTF_8).split("\n")) {
                if (line.isBlank()) {
                    continue;
                }
                String[] v = line.strip().split(",");
                // Meta is parsed for every row, even for blocks that ignore it.
                int m = Integer.parseInt(v[4]);
                Block block = switch (v[3]) {
                    case "air"             -> Blocks.f_50016_;
                    case "cobblestone"     -> Blocks.f_50652_;
                    case "mossy_cobblestone" -> Blocks.f_50079_;
                    case "dirt"            -> Blocks.f_50493_;
                    case "grass"           -> Blocks.f_50440_;
                    case "tallgrass"       -> Blocks.f_50034_;
                    case "stone_stairs"    -> Blocks.f_50157_;
                    case "ladder"          -> Blocks.f_50155_;
                    case "iron_bars"       -> Blocks.f_50183_;
                    // Legacy meta 3 is chiseled.
                    case "stonebrick"      -> m == 3 ? Blocks.f_50225_ : Blocks.f_50222_;
                    // An unknown block name aborts loading and reports the name.
                    default -> throw new IllegalArgumentException(v[3]);
                };
                BlockState state = block.m_49966_();
                // The low two meta bits pick the facing, and bit 4 picks the half. With m=6, 6&3=2
                // gives SOUTH and 6&4 gives TOP. With m=1, the result is WEST and BOTTOM.
                if (block instanceof StairBlock) {
                    state = state
                            .m_61124_(StairBlock.f_56841_,
                                    switch (m & 3) {
                                        case 0 -> Direction.EAST;
                                        case 1 -> Direction.WEST;
                                        case 2 -> Direction.SOUTH;
                                        default -> Direction.NORTH;
                                    })
                            .m_61124_(StairBlock.f_56842_,
                                    (m & 4) == 0 ? Half.BOTTOM : Half.TOP);
                }
                // Unlike stairs, the full unmasked meta is turned into the ladder's facing.
                if (block == Blocks.f_50155_) {
                    state = state.m_61124_(
                            LadderBlock.f_54337_, Direction.m_122376_(m));
                }
                result.add(new Write(
                        new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                                Integer.parseInt(v[2])),
                        state, Integer.parseInt(v[5])));
            }
            // The plan is copied into an immutable list, so callers of plan() cannot change it.
            return List.copyOf(result);
        } catch (IOException e) {
            // Wrapped so the IOException can leave the static initialiser, which cannot throw
            // checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns false without writing anything when a check fails, and true once the structure is
     * placed.
     */
    public static boolean generate(ServerLevel level, BlockPos origin, RandomSource rand) {
        // The structure reaches from y-1, where the TNT sits, up to y+18. Both ends must lie
        // inside the level's height range.
        if (origin.m_123342_() - 1 < level.m_141937_()
                || origin.m_123342_() + 18 >= level.m_151558_()) {
            return false;
        }
        // The centre and the four corners of the 19 by 19 footprint are tested, each 9 blocks
        // above the origin.
        for (int[] p : new int[][]{{9, 9}, {0, 0}, {18, 0}, {18, 18}, {0, 18}}) {
            if (!LegacySurfaceRuins.valid(level, origin.m_7918_(p[0], 9, p[1]))) {
                return false;
            }
        }
        // The clip covers x and z from the origin to origin+18 inclusive and the full level
        // height. Nothing outside this column is written.
        generateStructure(level, origin, rand, new BoundingBox(origin.m_123341_(),
                level.m_141937_(), origin.m_123343_(), origin.m_123341_() + 18,
                level.m_151558_() - 1, origin.m_123343_() + 18));
        return true;
    }

    /** Writes the plan in order, then recomputes iron-bar connections against their placed neighbours. */
    public static void generateStructure(WorldGenLevel level, BlockPos origin, RandomSource rand,
                                         BoundingBox clip) {
        // First pass: entries are written in CSV order, so a later row at the same offset
        // overwrites an earlier one. Entries outside the clip are skipped.
        for (Write write : PLAN) {
            BlockPos pos = origin.m_121955_(write.offset());
            if (clip.m_71051_(pos)) {
                level.m_7731_(pos, write.state(), write.flags());
            }
        }
        // Runs only after every write so each bar sees its final neighbours. Only plan entries
        // that are iron bars are revisited.
        for (Write write : PLAN) {
            BlockPos pos = origin.m_121955_(write.offset());
            if (clip.m_71051_(pos) && write.state().m_60713_(Blocks.f_50183_)) {
                BlockState state = level.m_8055_(pos);
                // Skips a position where a later row replaced the bar.
                if (!state.m_60713_(Blocks.f_50183_)) {
                    continue;
                }
                level.m_7731_(pos, Block.m_49931_(state, level, pos), 2);
                level.m_46865_(pos).m_8113_(pos);
            }
        }

        // Picks one loot block for each of z=7 and z=11. The first float sets the tier: below 0.1
        // gives 2, below 0.33 gives 1, otherwise 0, so 0.2 gives tier 1. The second float below
        // 0.3 sets rune. Both draws happen before the clip test, so the random sequence stays the
        // same whatever the clip.
        for (int z : new int[]{7, 11}) {
            float rarity = rand.m_188501_();
            int tier = rarity < 0.1f ? 2 : rarity < 0.33f ? 1 : 0;
            boolean rune = rand.m_188501_() < 0.3f;
            BlockPos pos = origin.m_7918_(9, 1, z);
            if (clip.m_71051_(pos)) {
                level.m_7731_(pos, TCEldritch.loot(rune, tier).m_49966_(), 3);
            }
        }
        BlockPos chest = origin.m_7918_(10, 1, 9);
        // The three chest draws (trapped 1 in 3, loot seed, double 1 in 5) also come before the
        // clip test, keeping the random sequence fixed.
        boolean trapped = rand.m_188503_(3) == 0;
        long chestSeed = rand.m_188505_();
        boolean doubleChest = rand.m_188503_(5) == 0;
        if (clip.m_71051_(chest)) {
            level.m_7731_(chest,
                    (trapped ? Blocks.f_50325_ : Blocks.f_50087_).m_49966_(), 3);
            // The loot table is set only when the placed block has a chest block entity. It uses
            // the seed drawn above.
            if (level.m_7702_(chest) instanceof ChestBlockEntity chestEntity) {
                chestEntity.m_59626_(
                        ResourceLocation.parse("thaumcraft:chests/"
                                + (doubleChest ? "dungeon_double" : "dungeon")),
                        chestSeed);
            }
        }
        // A trapped chest gets TNT two blocks below it.
        BlockPos trigger = origin.m_7918_(10, -1, 9);
        // Checked separately from the chest's clip test, so the TNT can be placed even when the
        // chest itself falls outside the clip.
        if (trapped && clip.m_71051_(trigger)) {
            level.m_7731_(trigger, Blocks.f_50077_.m_49966_(), 3);
        }

        // Two spawners at (4,5,4) and (4,5,14). The one at z=4 gets the first entity type and the
        // other gets the second.
        for (int z : new int[]{4, 14}) {
            BlockPos spawner = origin.m_7918_(4, 5, z);
            if (clip.m_71051_(spawner)) {
                LegacySurfaceRuins.spawner(level, spawner,
                        z == 4 ? EntityType.f_20524_ : EntityType.f_20501_, rand);
            }
        }
    }
}
