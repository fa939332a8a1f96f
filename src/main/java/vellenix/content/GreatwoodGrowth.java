/*
 * Grows a large greatwood tree into a world-generation level, sometimes with a spider nest beneath
 * it. grow checks build height, the loaded area and DecorationWrites.allowed at two corners. It
 * then searches for a 2x2 trunk footprint whose columns pass validColumn, which may shrink limit.
 * Next it builds two stacked crowns, each with leaf disks for every branch, branch logs and four
 * trunk columns. The fields limit, height and base are shared between these steps, and crown both
 * reads base and sets height.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.common.IPlantable;

public class GreatwoodGrowth {
    private final WorldGenLevel level;
    private final RandomSource random;
    /**
     * limit is the tree's size budget, height is the trunk-top offset set by crown, and base is
     * the footprint corner the current crown grows from.
     */
    private int limit, height;
    private BlockPos base;

    private record Branch(BlockPos leaves, int joinY) {}

    private GreatwoodGrowth(WorldGenLevel level, RandomSource source, BlockPos base) {
        // The shape comes from a separate legacy random seeded with one draw from the source, and
        // limit starts between 11 and 21.
        this.level = level; this.random = new LegacyRandomSource(source.m_188505_()); this.base = base; this.limit = 11 + random.m_188503_(11);
    }

    public static boolean grow(WorldGenLevel level, BlockPos origin, RandomSource random) {
        return grow(level, origin, random, false);
    }

    public static boolean grow(WorldGenLevel level, BlockPos origin, RandomSource random, boolean spiders) {
        return new GreatwoodGrowth(level, random, origin).grow(origin, random, spiders);
    }

    public static boolean natural(WorldGenLevel level, BlockPos origin, RandomSource random) {
        return grow(level, origin, random, random.m_188503_(8) == 0);
    }

    public static boolean natural(WorldGenLevel level, BlockPos origin, RandomSource random, int crownLimit) {
        GreatwoodGrowth tree = new GreatwoodGrowth(level, random, origin);
        tree.limit = Math.max(6, crownLimit);
        return tree.grow(origin, random, random.m_188503_(8) == 0);
    }

    private boolean grow(BlockPos origin, RandomSource decorationRandom, boolean spiders) {
        // Rejects an origin that leaves no room for the nest's two blocks below, that is too close
        // to the top for limit * 2 + 5 blocks above, or whose 33-wide box fails m_46832_. For
        // example, limit 15 needs origin y + 35 below m_151558_.
        if (origin.m_123342_() <= level.m_141937_() || spiders && origin.m_123342_() - 2 < level.m_141937_() || origin.m_123342_() + limit * 2 + 5 >= level.m_151558_() || !level.m_46832_(origin.m_7918_(-16, spiders ? -2 : -1, -16), origin.m_7918_(16, limit * 2 + 5, 16))) return false;
        if (!DecorationWrites.allowed(level, origin.m_7918_(-16, 0, -16)) || !DecorationWrites.allowed(level, origin.m_7918_(16, 0, 16))) return false;
        // Find a 2x2 trunk footprint around the origin where every column can grow
        boolean found = false;
        // Tries nine footprints, each of which covers the origin, and keeps the first whose four
        // columns all pass. The first failing column ends the check for that footprint.
        for (int dx = -1; dx <= 1 && !found; dx++) for (int dz = -1; dz <= 1 && !found; dz++) {
            boolean valid = true;
            for (int x = 0; x < 2 && valid; x++) for (int z = 0; z < 2; z++) if (!validColumn(origin.m_7918_(dx + x, 0, dz + z))) { valid = false; break; }
            if (valid) { base = origin.m_7918_(dx, 0, dz); found = true; }
        }
        if (!found) return false;
        // The first crown grows from the footprint. base then moves to the origin raised by
        // height, and a wider second crown is built there. height is recomputed from the same
        // limit, so limit 13 gives height 8 both times and a second trunk from origin y + 8 to y +
        // 16.
        crown(1.2); base = origin.m_6630_(height); crown(1.66);
        if (spiders) spiderNest(origin, decorationRandom);
        return true;
    }

    private void spiderNest(BlockPos origin, RandomSource decorationRandom) {
        // The spawner goes one block below the origin and the chest two blocks below.
        BlockPos spawnerPos = origin.m_7495_();
        DecorationWrites.set(level, spawnerPos, Blocks.f_50085_.m_49966_(), 3);
        if (!(level.m_7702_(spawnerPos) instanceof SpawnerBlockEntity spawner)) return;
        spawner.m_252803_(EntityType.f_20554_, random);
        spawner.m_6596_();
        for (int attempt = 0; attempt < 50; attempt++) {
            // Offsets run from -7 to 6 horizontally and from 0 to 9 upward. A spot is filled only
            // if it passes m_46859_ and touches magical leaves or a magical log.
            BlockPos target = origin.m_7918_(-7 + decorationRandom.m_188503_(14), decorationRandom.m_188503_(10), -7 + decorationRandom.m_188503_(14));
            if (!level.m_46859_(target)) continue;
            boolean touching = false;
            for (Direction direction : Direction.values()) {
                Block block = level.m_8055_(target.m_121945_(direction)).m_60734_();
                if (block instanceof MagicalLeavesBlock || block instanceof MagicalLogBlock) { touching = true; break; }
            }
            if (touching) DecorationWrites.set(level, target, Blocks.f_50033_.m_49966_(), 3);
        }
        BlockPos chestPos = origin.m_6625_(2);
        DecorationWrites.set(level, chestPos, Blocks.f_50087_.m_49966_(), 3);
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) chest.m_59626_(ResourceLocation.parse("thaumcraft:chests/dungeon"), random.m_188505_());
    }

    private boolean validColumn(BlockPos bottom) {
        BlockState soil = level.m_8055_(bottom.m_7495_());
        if (!soil.canSustainPlant(level, bottom.m_7495_(), Direction.UP, (IPlantable) Blocks.f_50746_)) return false;
        // A column blocked within its first 6 points fails. A later blocker shrinks limit to the
        // blocker's index, so limit 15 with a block at index 9 becomes 9.
        int obstruction = obstruction(bottom, bottom.m_6630_(limit - 1));
        if (obstruction < 0) return true;
        if (obstruction < 6) return false;
        limit = obstruction; return true;
    }

    private void crown(double width) {
        height = Math.min(limit - 1, (int) (limit * .618));
        // Limit 13 gives height 8 and 2 attempts per layer; limit 21 gives height 12 and 3
        // attempts.
        int attempts = Math.max(1, (int) (1.382 + Math.pow(.9 * limit / 13.0, 2)));
        int relative = limit - 4, y = base.m_123342_() + relative, trunkTop = base.m_123342_() + height;
        ArrayList<Branch> branches = new ArrayList<>();
        // The top branch sits straight above the trunk and joins at trunkTop. After it, y stays
        // one below base y + relative for the rest of the loop.
        branches.add(new Branch(new BlockPos(base.m_123341_(), y--, base.m_123343_()), trunkTop));
        while (relative >= 0) {
            float radius = layerRadius(relative);
            if (radius >= 0) for (int attempt = 0; attempt < attempts; attempt++) {
                // Leaves land between 0.328 and 1.328 times width * radius from the trunk center.
                double distance = width * radius * (random.m_188501_() + .328);
                double angle = random.m_188501_() * 2 * Math.PI;
                BlockPos leaves = new BlockPos(Mth.m_14107_(base.m_123341_() + .5 + distance * Math.sin(angle)), y, Mth.m_14107_(base.m_123343_() + .5 + distance * Math.cos(angle)));
                if (obstruction(leaves, leaves.m_6630_(4)) >= 0) continue;
                double reach = Math.sqrt(Math.pow(base.m_123341_() - leaves.m_123341_(), 2) + Math.pow(base.m_123343_() - leaves.m_123343_(), 2)) * .38;
                // The farther out a branch is, the lower it joins, and never above trunkTop. A
                // horizontal distance of 5 gives reach 1.9, so join becomes int(y - 1.9), which is
                // y - 2.
                int join = Math.min(trunkTop, (int) (y - reach));
                if (obstruction(new BlockPos(base.m_123341_(), join, base.m_123343_()), leaves) < 0) branches.add(new Branch(leaves, join));
            }
            relative--; y--;
        }
        // From the branch position upward, the four leaf layers use radii 2, 3, 3 and 2.
        for (Branch branch : branches) for (int layer = 0; layer < 4; layer++) leafDisk(branch.leaves().m_6630_(layer), layer == 0 || layer == 3 ? 2 : 3);
        // A branch joining less than a fifth of limit above base gets no log; with limit 15 the
        // join must be at least 3 above base.
        for (Branch branch : branches) if (branch.joinY() - base.m_123342_() >= limit * .2) logs(new BlockPos(base.m_123341_(), branch.joinY(), base.m_123343_()), branch.leaves());
        for (BlockPos offset : List.of(new BlockPos(0, 0, 0), new BlockPos(1, 0, 0), new BlockPos(1, 0, 1), new BlockPos(0, 0, 1))) logs(base.m_121955_(offset), base.m_121955_(offset).m_6630_(height));
    }

    private float layerRadius(int relative) {
        // The lowest 30% of the budget gets no leaves. Above that, the radius follows half a
        // circle whose diameter is limit, so limit 14 gives 3.5 at relative 7 and about 3.16 at
        // relative 10.
        if (relative < limit * .3) return -1;
        float half = limit / 2f, delta = half - relative;
        return (Math.abs(delta) >= half ? 0 : (float) Math.sqrt(half * half - delta * delta)) * .5f;
    }

    private void leafDisk(BlockPos center, int radius) {
        // A cell counts when (|x| + 0.5)² + (|z| + 0.5)² stays within radius², so radius 2 keeps
        // only the center and its four neighbors.
        int extent = (int) (radius + .618);
        for (int x = -extent; x <= extent; x++) for (int z = -extent; z <= extent; z++) {
            if (Math.pow(Math.abs(x) + .5, 2) + Math.pow(Math.abs(z) + .5, 2) > radius * radius) continue;
            BlockPos pos = center.m_7918_(x, 0, z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_60734_() instanceof MagicalLeavesBlock) DecorationWrites.set(level, pos, TCArcane.GREATWOOD_LEAVES.get().m_49966_(), 3);
        }
    }

    private static int[] coordinates(BlockPos pos) { return new int[] { pos.m_123341_(), pos.m_123342_(), pos.m_123343_() }; }

    /**
     * Steps one block at a time along the axis with the largest change, giving length + 1 points.
     * The other coordinates are floored, with 0.5 added first when round is set. For example,
     * (0,0,0) to (4,2,0) gives y values 0,0,1,1,2, or 0,1,1,2,2 when rounded. Equal endpoints give
     * an empty list.
     */
    static List<BlockPos> line(BlockPos start, BlockPos end, boolean round) {
        int[] from = coordinates(start), to = coordinates(end), delta = new int[3];
        int axis = 0;
        for (int i = 0; i < 3; i++) { delta[i] = to[i] - from[i]; if (Math.abs(delta[i]) > Math.abs(delta[axis])) axis = i; }
        ArrayList<BlockPos> result = new ArrayList<>();
        int length = Math.abs(delta[axis]);
        if (length == 0) return result;
        int sign = Integer.signum(delta[axis]);
        for (int step = 0; step <= length; step++) {
            int[] point = new int[3];
            for (int i = 0; i < 3; i++) point[i] = i == axis ? from[i] + step * sign : Mth.m_14107_(from[i] + (double) step * sign * delta[i] / delta[axis] + (round ? .5 : 0));
            result.add(new BlockPos(point[0], point[1], point[2]));
        }
        return result;
    }

    // Index of the first blocking point along the line, or -1 if only air and leaves lie on it
    private int obstruction(BlockPos start, BlockPos end) {
        // The index equals the distance stepped along the main axis, and validColumn uses it as
        // the new limit.
        List<BlockPos> points = line(start, end, false);
        for (int index = 0; index < points.size(); index++) {
            BlockState state = level.m_8055_(points.get(index));
            if (!state.m_60795_() && !(state.m_60734_() instanceof MagicalLeavesBlock)) return index;
        }
        return -1;
    }

    private void logs(BlockPos start, BlockPos end) {
        for (BlockPos pos : line(start, end, true)) {
            int x = Math.abs(pos.m_123341_() - start.m_123341_()), z = Math.abs(pos.m_123343_() - start.m_123343_());
            // The axis is Y while the point is still in line with the start column, and otherwise
            // X or Z, whichever horizontal offset from the start is larger.
            Direction.Axis axis = x == 0 && z == 0 ? Direction.Axis.Y : x >= z ? Direction.Axis.X : Direction.Axis.Z;
            DecorationWrites.set(level, pos, TCArcane.GREATWOOD_LOG.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis), 3);
        }
    }
}
