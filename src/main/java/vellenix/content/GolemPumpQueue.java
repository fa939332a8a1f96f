package vellenix.content;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

/**
 * The source blocks a pumping golem reaches through the pool it stands at, farthest first, so the
 * pool shrinks from its far edge and the golem's own block goes last.
 */
public class GolemPumpQueue {
    /** A search never walks more blocks than this, however large the pool. */
    private static final int LIMIT = 4096;
    private final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    private BlockPos start;
    private Fluid fluid;

    /** The next source to take, or null when none is left within range. */
    public BlockPos next(ServerLevel level, BlockPos from, Fluid fluid, float range) {
        // The search is rebuilt when the golem stands somewhere else, the fluid changes, or the
        // queue runs out.
        if (!from.equals(start) || fluid != this.fluid || queue.isEmpty()) fill(level, from, fluid, range);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            // Each queued block is checked again, since it may have been taken or have flowed away
            // since the search.
            if (GolemLiquidSources.source(level, pos, fluid)) return pos;
        }
        return null;
    }

    private void fill(ServerLevel level, BlockPos from, Fluid fluid, float range) {
        // An immutable copy is kept, so the comparison in next stays valid.
        start = from.m_7949_();
        this.fluid = fluid;
        queue.clear();
        var seen = new HashSet<BlockPos>();
        var open = new ArrayDeque<BlockPos>();
        var sources = new ArrayList<BlockPos>();
        open.add(start);
        seen.add(start);
        // The seen set caps the search at LIMIT blocks. In a large pool, far sources may then go
        // unfound.
        while (!open.isEmpty() && seen.size() < LIMIT) {
            BlockPos pos = open.poll();
            // Non-fluid blocks are marked seen but not spread from, so walls bound the search.
            if (!GolemLiquidSources.connected(level, pos, fluid)) continue;
            if (GolemLiquidSources.source(level, pos, fluid)) sources.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                // Distance is measured from the start block, squared. A range of 8 allows up to
                // 64.
                if (next.m_123331_(start) <= range * range && seen.add(next)) open.add(next);
            }
        }
        // Farthest first, so the golem's own block is taken last.
        sources.sort(Comparator.comparingDouble((BlockPos pos) -> pos.m_123331_(start)).reversed());
        queue.addAll(sources);
    }
}
