package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Flux let out of crucibles, per level. Each spill attempt puts flux goo on a free spot near the
 * crucible. A large spill runs at most 256 attempts at once; the rest stays owed in the level's
 * saved data, so it survives the crucible and a restart, and is paid off 256 attempts a tick.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public class FluxSpills extends SavedData {
    public static final String NAME = "thaumcraft_flux_spills";
    /**
     * Also the per-tick budget for owed attempts, shared by every position in the level.
     */
    private static final int IMMEDIATE = 256;

    /** Attempts still owed, by the position they spill around. */
    private final Map<BlockPos, Long> pending = new LinkedHashMap<>();

    public FluxSpills() {
    }

    public static FluxSpills load(CompoundTag tag) {
        FluxSpills spills = new FluxSpills();
        ListTag list = tag.m_128437_("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            long attempts = entry.m_128454_("Attempts");
            // Entries with no attempts are dropped, and repeated positions are summed.
            if (attempts > 0) spills.pending.merge(BlockPos.m_122022_(entry.m_128454_("Pos")), attempts, Long::sum);
        }
        return spills;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        pending.forEach((pos, attempts) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", pos.m_121878_());
            entry.m_128356_("Attempts", attempts);
            list.add(entry);
        });
        tag.m_128365_("Pending", list);
        return tag;
    }

    private static FluxSpills of(ServerLevel level) {
        // One instance per level, created empty on first use and saved under NAME.
        return level.m_8895_().m_164861_(FluxSpills::load, FluxSpills::new, NAME);
    }

    /** One unit of overflow spills at once. */
    public static void spill(ServerLevel level, BlockPos pos) {
        attempt(level, pos);
    }

    /**
     * Emptied aspects spill one attempt for every two; for example 2,001 gives 1,000 attempts, 256
     * now and 744 owed.
     */
    public static void empty(ServerLevel level, BlockPos pos, int aspects) {
        // An odd leftover spills nothing, so 0 or 1 aspects spill nothing at all.
        long attempts = aspects / 2;
        long now = Math.min(IMMEDIATE, attempts);
        for (long i = 0; i < now; i++) attempt(level, pos);
        if (attempts > now) {
            FluxSpills spills = of(level);
            // Added to any debt already owed at the same spot, which keeps that spot's place in
            // the order.
            spills.pending.merge(pos.m_7949_(), attempts - now, Long::sum);
            spills.m_77762_();
        }
    }

    /** Owed attempts are carried out oldest first, at most 256 each level tick. */
    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        FluxSpills spills = of(level);
        long budget = IMMEDIATE;
        var owed = spills.pending.entrySet().iterator();
        // Positions are paid in insertion order from one shared budget, so a large old debt can
        // hold back newer ones for many ticks.
        while (budget > 0 && owed.hasNext()) {
            var entry = owed.next();
            long now = Math.min(budget, entry.getValue());
            for (long i = 0; i < now; i++) attempt(level, entry.getKey());
            budget -= now;
            // Removal goes through the iterator, since the map is being walked.
            if (now == entry.getValue()) owed.remove();
            else entry.setValue(entry.getValue() - now);
            spills.m_77762_();
        }
    }

    // A random spot within two blocks; flux settles only where there is air.
    private static void attempt(ServerLevel level, BlockPos pos) {
        // Offsets of -2 to 2 across and -1 to 1 up and down.
        BlockPos target = pos.m_7918_(level.f_46441_.m_188503_(5) - 2, level.f_46441_.m_188503_(3) - 1,
                level.f_46441_.m_188503_(5) - 2);
        // Only loaded chunks are touched. An attempt that lands on a non-air spot is used up
        // without placing anything.
        if (level.m_46805_(target) && level.m_46859_(target)) level.m_7731_(target, TCArcane.FLUX_GOO.get().m_49966_(), 3);
    }
}
