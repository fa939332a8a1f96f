/*
 * Grows a large oak into a world-generation level, or returns false and places nothing. grow first
 * checks that decoration writes are allowed at two corners 12 blocks out, that the height fits the
 * build range, that the chunks around it are loaded and that the soil below can hold the plant. It
 * then shortens the height to the first obstruction on the trunk line and collects leaf clusters
 * layer by layer, keeping only clusters whose foliage column and branch line are clear. Foliage is
 * written for every cluster before the trunk and branch logs. All writes go through
 * DecorationWrites.set with flag 2.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

/** Large oak generation with legacy height, foliage and attenuation formulas. */
public class ForestOakGrowth {
    /**
     * Fixed at construction; grow reads but never changes these, so one instance can grow any
     * number of trees.
     */
    private final int minimumHeight;
    private final int leafLayers;
    private final double attenuation;
    private final double leafDensity;

    /**
     * Default settings give heights from 11 to 22, because grow adds nextInt(12) to minimumHeight.
     */
    public ForestOakGrowth() { this(11, 3, 0.6618, 0.8); }

    private ForestOakGrowth(int minimumHeight, int leafLayers, double attenuation, double leafDensity) {
        this.minimumHeight = minimumHeight;
        this.leafLayers = leafLayers;
        this.attenuation = attenuation;
        this.leafDensity = leafDensity;
    }

    /** Settings for an ordinary large oak. */
    static ForestOakGrowth ordinaryLargeOak() { return new ForestOakGrowth(5, 5, 0.618, 1.0); }

    /**
     * leaves is the lowest block of a foliage cluster; joinY is the trunk Y where that branch's
     * log line starts.
     */
    private record Branch(BlockPos leaves, int joinY) {}

    /** Grows the tree using a random generator seeded from the given source. */
    public boolean grow(WorldGenLevel level, BlockPos base, RandomSource source) {
        if (!DecorationWrites.allowed(level, base.m_7918_(-12, 0, -12))
                || !DecorationWrites.allowed(level, base.m_7918_(12, 0, 12))) return false;
        // The tree draws from its own generator, seeded by one long from source, so source
        // advances by only that one draw.
        RandomSource random = RandomSource.m_216335_(source.m_188505_());
        int height = minimumHeight + random.m_188503_(12);
        if (base.m_123342_() <= level.m_141937_() || base.m_123342_() + height >= level.m_151558_()
                || !level.m_46832_(base.m_7918_(-12, -1, -12), base.m_7918_(12, height, 12))) return false;
        if (!level.m_8055_(base.m_7495_()).canSustainPlant(level, base.m_7495_(), net.minecraft.core.Direction.UP, (IPlantable) Blocks.f_50746_)) return false;

        // Index of the first blocked point on the trunk line, or -1 when the line is clear.
        int blocker = obstruction(level, base, base.m_6630_(height - 1));
        if (blocker >= 0) {
            // A block near the base rejects the tree; a higher one caps the height, e.g. height 15
            // blocked at index 8 becomes height 8.
            if (blocker < 6) return false;
            height = blocker;
        }
        // Example: height 15 with attenuation 0.6618 gives (int) 9.93 = 9, so the trunk ends 9
        // above base.
        int logHeight = Math.min(height - 1, (int) (height * attenuation));
        int logTop = base.m_123342_() + logHeight;
        // Example: height 15 with density 0.8 gives 1.382 + (0.923)² = 2.23, so 2 attempts per
        // layer; never fewer than 1.
        int branchAttempts = Math.max(1, (int) (1.382 + Math.pow(leafDensity * height / 13.0, 2.0)));
        int y = base.m_123342_() + height - leafLayers;
        List<Branch> branches = new ArrayList<>();
        // The first cluster sits on the trunk column; the post-decrement leaves y one block below
        // current's layer for the loop.
        branches.add(new Branch(new BlockPos(base.m_123341_(), y--, base.m_123343_()), logTop));

        for (int current = height - leafLayers; current >= 0; current--, y--) {
            // Layers below 30% of the height get no clusters, e.g. current 0 to 4 when height is
            // 15.
            if (current < height * 0.3) continue;
            float half = height / 2.0F;
            float x = half - current;
            // Half the width of a circle across the tree height. Example: height 15, current 10
            // gives x = -2.5 and sqrt(56.25 - 6.25) * 0.5 ≈ 3.54; the ends give 0.
            float radius = (Math.abs(x) >= half ? 0.0F : (float) Math.sqrt(half * half - x * x)) * 0.5F;
            for (int attempt = 0; attempt < branchAttempts; attempt++) {
                // Distance runs from 0.328 to 1.328 times the radius, so clusters can sit beyond
                // it.
                double distance = radius * (random.m_188501_() + 0.328);
                double theta = random.m_188501_() * 2.0F * Math.PI;
                BlockPos leaves = new BlockPos(Mth.m_14107_(base.m_123341_() + 0.5 + distance * Math.sin(theta)), y,
                        Mth.m_14107_(base.m_123343_() + 0.5 + distance * Math.cos(theta)));
                // The cluster is dropped if its column up to leafLayers blocks above is blocked.
                if (obstruction(level, leaves, leaves.m_6630_(leafLayers)) >= 0) continue;
                double horizontal = Math.sqrt(Math.pow(base.m_123341_() - leaves.m_123341_(), 2.0)
                        + Math.pow(base.m_123343_() - leaves.m_123343_(), 2.0));
                // The branch rises 0.381 per block of horizontal distance, e.g. y 100 at distance
                // 5 joins at (int) 98.1 = 98, capped at the trunk top.
                int joinY = Math.min(logTop, (int) (y - horizontal * 0.381));
                if (obstruction(level, new BlockPos(base.m_123341_(), joinY, base.m_123343_()), leaves) < 0)
                    branches.add(new Branch(leaves, joinY));
            }
        }
        // Foliage goes first; logs are written afterwards without a replaceable check, so leaves
        // on their paths do not stop them.
        for (Branch branch : branches) foliage(level, branch.leaves());
        logs(level, base, base.m_6630_(logHeight));
        for (Branch branch : branches) {
            // Branches joining lower than 20% of the height above base get leaves but no log. The
            // first cluster joins at the trunk top, so its log is vertical.
            if (branch.joinY() - base.m_123342_() >= height * 0.2)
                logs(level, new BlockPos(base.m_123341_(), branch.joinY(), base.m_123343_()), branch.leaves());
        }
        return true;
    }

    private static boolean replaceable(BlockState state) { return state.m_60795_() || state.m_204336_(BlockTags.f_13035_); }

    /**
     * Points outside build height, in unloaded chunks or not replaceable block the line.
     */
    private static int obstruction(WorldGenLevel level, BlockPos start, BlockPos end) {
        java.util.List<BlockPos> points = GreatwoodGrowth.line(start, end, false);
        for (int index = 0; index < points.size(); index++) {
            BlockPos pos = points.get(index);
            if (level.m_151570_(pos) || !level.m_46805_(pos) || !replaceable(level.m_8055_(pos))) return index;
        }
        return -1;
    }

    private void foliage(WorldGenLevel level, BlockPos center) {
        for (int layer = 0; layer < leafLayers; layer++) {
            // First and last layers use radius 2, the rest radius 3; with one layer only radius 2
            // is used.
            int radius = layer == 0 || layer == leafLayers - 1 ? 2 : 3;
            for (int z = -radius; z <= radius; z++)
                for (int x = -radius; x <= radius; x++) {
                    // The +0.5 trims corners: radius 2 keeps only the centre and four side blocks,
                    // and radius 3 reaches two blocks out, as at (2,1) where 6.25 + 2.25 = 8.5 ≤
                    // 9.
                    if (Math.pow(Math.abs(x) + 0.5, 2.0) + Math.pow(Math.abs(z) + 0.5, 2.0) > radius * radius) continue;
                    BlockPos pos = center.m_7918_(x, layer, z);
                    if (!replaceable(level.m_8055_(pos))) continue;
                    DecorationWrites.set(level, pos, Blocks.f_50050_.m_49966_(), 2);
                }
        }
    }

    private static void logs(WorldGenLevel level, BlockPos start, BlockPos end) {
        for (BlockPos pos : GreatwoodGrowth.line(start, end, true)) {
            int dx = Math.abs(pos.m_123341_() - start.m_123341_());
            int dz = Math.abs(pos.m_123343_() - start.m_123343_());
            // The axis follows the offset from the start, not the step direction: the start column
            // is Y, and ties such as dx = dz go to X.
            Direction.Axis axis = dx == 0 && dz == 0 ? Direction.Axis.Y : dx >= dz ? Direction.Axis.X : Direction.Axis.Z;
            DecorationWrites.set(level, pos, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis), 2);
        }
    }
}
