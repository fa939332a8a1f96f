/*
 * Breadth-first search from start across all 26 neighbouring cells, keeping those that pass
 * LegacyWoodLogs.sameBlock against the start block and whose m_60800_ value is not negative. The
 * search stays within 24 blocks of start on x and z and 48 on y, skips unloaded and out-of-range
 * cells, and stops once 4096 cells have been seen. It returns the accepted cell with the largest
 * m_123331_ distance from start, or start itself if no cell is accepted.
 */
package vellenix.content;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ElementalTreeSearch {
    private ElementalTreeSearch() {}

    public static BlockPos furthest(Level level, BlockPos start) {
        Block tree = level.m_8055_(start).m_60734_();
        HashSet<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        BlockPos furthest = start;
        // Starting best at 0 makes start the answer when nothing is accepted. The strict
        // comparison keeps the first cell found when distances tie.
        double best = 0.0;
        // The limit counts every cell marked seen, rejected ones included. It is checked only
        // before each dequeue, so one expansion can push the total past 4096 by up to 26.
        while (!queue.isEmpty() && seen.size() < 4096) {
            BlockPos current = queue.removeFirst();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos next = current.m_7918_(x, y, z);
                        if (Math.abs(next.m_123341_() - start.m_123341_()) > 24
                                || Math.abs(next.m_123342_() - start.m_123342_()) > 48
                                || Math.abs(next.m_123343_() - start.m_123343_()) > 24
                                || seen.contains(next) || level.m_151570_(next)
                                || !level.m_46805_(next)) {
                            continue;
                        }
                        // Cells are marked seen before the block test, so a rejected cell is never
                        // read again from another neighbour.
                        seen.add(next);
                        BlockState state = level.m_8055_(next);
                        if (!LegacyWoodLogs.sameBlock(tree, state.m_60734_())
                                || state.m_60800_(level, next) < 0.0F) {
                            continue;
                        }
                        queue.addLast(next);
                        double distance = next.m_123331_(start);
                        if (distance > best) {
                            best = distance;
                            furthest = next;
                        }
                    }
                }
            }
        }
        return furthest;
    }
}
