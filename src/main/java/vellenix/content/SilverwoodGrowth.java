/*
 * Builds a silverwood tree during world decoration: after checks on height bounds, loaded chunks,
 * write permission, open space and soil, it writes a leaf canopy, a trunk with side logs and
 * scattered node logs that each create an aura node, then corner logs, arms and roots. Every
 * failing check returns false before any block is written.
 */
package vellenix.content;

import java.util.ArrayList;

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

public class SilverwoodGrowth {
    /** Grows a tree and scatters shimmerleaf around it. */
    public static boolean natural(WorldGenLevel level, BlockPos base, RandomSource random,
                                  int minHeight, int randomizer) {
        // Shimmerleaf is scattered only around a tree that was built.
        if (!grow(level, base, random, minHeight, randomizer)) {
            return false;
        }
        MagicalFlowerGrowth.scatter(level, base, random, MagicalPlantBlock.Kind.SHIMMERLEAF);
        return true;
    }

    public static boolean grow(WorldGenLevel level, BlockPos base, RandomSource random,
                               int minHeight, int randomizer) {
        // Plain growth places nodes inside the trunk with a chance scaled by height.
        return grow(level, base, random, minHeight, randomizer, false, 0);
    }

    /**
     * With earlyFixedNodes set, node logs are placed beside the trunk after the tree is built.
     * A positive fixedNodeLowerBound is used as a constant node chance.
     */
    public static boolean grow(WorldGenLevel level, BlockPos base, RandomSource random,
                               int minHeight, int randomizer, boolean earlyFixedNodes,
                               int fixedNodeLowerBound) {
        // For minHeight 7 and randomizer 3 the height is 7 to 9; randomizer must be positive.
        int height = minHeight + random.m_188503_(randomizer);
        if (base.m_123342_() <= level.m_141937_()
                || base.m_123342_() + height + 5 >= level.m_151558_()
                || !level.m_46832_(base.m_7918_(-5, -1, -5), base.m_7918_(5, height + 5, 5))) {
            return false;
        }
        // Write permission is checked only at two opposite corners of the 11 by 11 footprint.
        if (!DecorationWrites.allowed(level, base.m_7918_(-5, 0, -5))
                || !DecorationWrites.allowed(level, base.m_7918_(5, 0, 5))) {
            return false;
        }

        // Layer 0 is skipped, middle layers need a 3 by 3 column and the top layers from height-1
        // to height+1 a 7 by 7 area; for height 8, layers 1 to 6 are 3 by 3 and 7 to 9 are 7 by 7.
        for (int y = 0; y <= height + 1; y++) {
            int radius = y == 0 ? 0 : y >= height - 1 ? 3 : 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (y > 0 && !replaceable(level, base.m_7918_(x, y, z))) {
                        return false;
                    }
                }
            }
        }

        BlockState soil = level.m_8055_(base.m_7495_());
        if (!soil.canSustainPlant(level, base.m_7495_(), Direction.UP, (IPlantable) Blocks.f_50746_)) {
            return false;
        }
        // Three soil kinds are swapped for another block before building.
        if (soil.m_60713_(Blocks.f_50440_) || soil.m_60713_(Blocks.f_50195_) || soil.m_60713_(Blocks.f_50093_)) {
            DecorationWrites.set(level, base.m_7495_(), Blocks.f_50493_.m_49966_(), 3);
        }

        // The canopy spans layers height-5 up to height+3..5; each layer's sphere centre is
        // clamped to height-3..height, and a block becomes leaves when its squared distance is
        // below 10 to 17. At layer height-5 the centre is height-3, so x²+z²+4 must be below that
        // threshold.
        int topTaper = height + 3 + random.m_188503_(3);
        for (int y = height - 5; y <= topTaper; y++) {
            int taperPoint = Mth.m_14045_(y, height - 3, height);
            for (int x = -5; x <= 5; x++) {
                for (int z = -5; z <= 5; z++) {
                    int distance = x * x + (y - taperPoint) * (y - taperPoint) + z * z;
                    BlockPos leaf = base.m_7918_(x, y, z);
                    if (distance < 10 + random.m_188503_(8) && leafReplaceable(level, leaf)) {
                        DecorationWrites.set(level, leaf,
                                ((MagicalLeavesBlock) TCArcane.SILVERWOOD_LEAVES.get()).m_49966_(), 3);
                    }
                }
            }
        }

        // The node chance is one in nodeChance per trunk layer: for height 9 it starts at 13, and
        // without a fixed bound each in-trunk node raises it by height, here to 22.
        int nodeChance = fixedNodeLowerBound > 0 ? fixedNodeLowerBound : (int) (height * 1.5D);
        boolean lastNode = false;
        ArrayList<BlockPos> earlyNodes = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            BlockPos trunk = base.m_6630_(y);
            // Trunk layers blocked by unreplaceable blocks get neither a trunk log nor side logs.
            if (!replaceable(level, trunk)) {
                continue;
            }
            // Never a node at the base layer or on two layers in a row.
            boolean node = y > 0 && !lastNode && random.m_188503_(nodeChance) == 0;
            // Early nodes leave a plain trunk log and remember a random horizontal neighbour; the
            // side logs written next overwrite that spot, and the node replaces it after the tree
            // is built.
            if (node && earlyFixedNodes) {
                log(level, trunk, Direction.Axis.Y);
                earlyNodes.add(trunk.m_121945_(Direction.m_122407_(random.m_188503_(4))));
            } else if (node) {
                DecorationWrites.set(level, trunk,
                        ((SilverwoodNodeLogBlock) TCArcane.SILVERWOOD_NODE_LOG.get()).m_49966_(), 3);
                AuraNodeGeneration.createRandom(level, trunk, random, true, false, false);
                if (fixedNodeLowerBound <= 0) {
                    nodeChance += height;
                }
            } else {
                log(level, trunk, Direction.Axis.Y);
            }
            lastNode = node;
            for (Direction side : Direction.Plane.HORIZONTAL) {
                log(level, trunk.m_121945_(side), Direction.Axis.Y);
            }
        }

        log(level, base.m_6630_(height), Direction.Axis.Y);
        // Diagonal neighbours of the trunk, used at several levels.
        int[][] footprint = new int[][]{{-1, -1}, {1, 1}, {-1, 1}, {1, -1}};
        for (int[] offset : footprint) {
            log(level, base.m_7918_(offset[0], 0, offset[1]), Direction.Axis.Y);
        }
        for (int[] offset : footprint) {
            if (random.m_188503_(3) != 0) {
                log(level, base.m_7918_(offset[0], 1, offset[1]), Direction.Axis.Y);
            }
        }
        arms(level, base, 0);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Roots two blocks out, one layer below the base.
            log(level, base.m_5484_(side, 2).m_7495_(), Direction.Axis.Y);
        }
        for (int[] offset : footprint) {
            log(level, base.m_7918_(offset[0], height - 4, offset[1]), Direction.Axis.Y);
        }
        for (int[] offset : footprint) {
            if (random.m_188503_(3) == 0) {
                log(level, base.m_7918_(offset[0], height - 5, offset[1]), Direction.Axis.Y);
            }
        }
        arms(level, base, height - 4);
        // Placed last so no earlier log write covers these node logs.
        for (BlockPos node : earlyNodes) {
            DecorationWrites.set(level, node,
                    ((SilverwoodNodeLogBlock) TCArcane.SILVERWOOD_NODE_LOG.get()).m_49966_(), 3);
            AuraNodeGeneration.createRandom(level, node, random, true, false, false);
        }
        return true;
    }

    /**
     * Arms reach two blocks out from the trunk, each log lying along its own direction.
     */
    private static void arms(WorldGenLevel level, BlockPos base, int y) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            log(level, base.m_6630_(y).m_5484_(side, 2), side.m_122434_());
        }
    }

    private static void log(WorldGenLevel level, BlockPos pos, Direction.Axis axis) {
        DecorationWrites.set(level, pos,
                ((MagicalLogBlock) TCArcane.SILVERWOOD_LOG.get()).m_49966_()
                        .m_61124_(RotatedPillarBlock.f_55923_, axis), 3);
    }

    /**
     * Trunk space accepts air, one block tag shared with leafReplaceable, and blocks that report
     * themselves replaceable.
     */
    private static boolean replaceable(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_()
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_247087_();
    }

    private static boolean leafReplaceable(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_()
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_278411_);
    }

    private SilverwoodGrowth() {
    }
}
