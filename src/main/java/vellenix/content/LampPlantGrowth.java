package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;

/**
 * Growth a plant is promised some ticks ahead, such as the saplings and leaves around a felled
 * tree: when the time comes and the plant is still there, it grows as on a random tick.
 */
public final class LampPlantGrowth {
    private record Pending(BlockPos pos, BlockState state, long due) {}

    /**
     * Weak keys let a level's pending growth go when the level itself is no longer held; the lists
     * are touched only inside the two synchronized methods.
     */
    private static final Map<ServerLevel, List<Pending>> PENDING = new WeakHashMap<>();

    private LampPlantGrowth() {}

    public static synchronized void schedule(ServerLevel level, BlockPos pos, BlockState state, int delay) {
        // due is the level's m_46467_ reading now plus delay, so a delay of zero or less is due on
        // the next end-of-tick pass.
        PENDING.computeIfAbsent(level, key -> new ArrayList<>()).add(new Pending(pos.m_7949_(), state, level.m_46467_() + delay));
    }

    public static synchronized void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        List<Pending> pending = PENDING.get(level);
        if (pending == null) return;
        // Iterates a copy so removing from the live list cannot disturb the loop; a due growth is
        // dropped whether or not it grows.
        for (Pending growth : List.copyOf(pending)) {
            if (growth.due() > level.m_46467_()) continue;
            pending.remove(growth);
            BlockState state = level.m_8055_(growth.pos());
            // Grows only if the block is still exactly the scheduled state and passes m_60823_; a
            // replaced or changed plant is skipped.
            if (state.equals(growth.state()) && state.m_60823_()) state.m_222972_(level, growth.pos(), level.f_46441_);
        }
    }
}
