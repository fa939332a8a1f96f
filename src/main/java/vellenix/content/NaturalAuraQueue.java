/*
 * Moves aura structure generation from world generation to the server tick. Generation threads
 * push chunk and seed rows into a shared concurrent queue, and each end-of-tick pass moves the
 * rows for a level into that level's SavedData. It then builds at most one chunk whose surrounding
 * chunks are present, recording it as completed so a repeat row for it is dropped without building
 * again. Saving writes completed chunks and pending rows. Before shutdown, stopping moves queued
 * rows into saved data, and stopped drops rows left for that server.
 */
package vellenix.content;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class NaturalAuraQueue {
    /**
     * Row passed between threads; the chunk is held as the packed long of its ChunkPos.
     */
    private record Incoming(ServerLevel level, long chunk, long seed) {}
    /**
     * Shared by all levels and servers, so rows are filtered by level when drained.
     */
    private static final ConcurrentLinkedQueue<Incoming> INCOMING = new ConcurrentLinkedQueue<>();
    private NaturalAuraQueue() {}

    public static void enqueue(ServerLevel level, ChunkPos chunk, long seed) {
        INCOMING.add(new Incoming(level, chunk.m_45588_(), seed));
    }

    static class Pending extends SavedData {
        /**
         * Packed chunks already built; a row whose chunk is in here is removed without generating
         * again.
         */
        final LongOpenHashSet completed = new LongOpenHashSet();
        /**
         * Pending rows from chunk to seed in insertion order, so the oldest queued chunk is tried
         * first; putIfAbsent keeps the first seed seen for a chunk.
         */
        final LinkedHashMap<Long, Long> entries = new LinkedHashMap<>();
        /**
         * Copy of saved data that failed to parse; while set, the level's queue is neither drained
         * nor processed, and this copy is what gets saved.
         */
        CompoundTag unreadable;

        /**
         * A missing Completed entry is accepted. A Completed entry that is not a long array
         * throws, and so does a Candidates entry that is missing or is a non-empty list not made
         * of compounds. A row without long Chunk and Seed values, or a repeated chunk, throws too.
         */
        static Pending load(CompoundTag tag) {
            Pending pending = new Pending();
            try {
                if (tag.m_128441_("Completed") && !tag.m_128425_("Completed", 12))
                    throw new IllegalArgumentException("Malformed completed aura chunks");
                pending.completed.addAll(LongArrayList.wrap(tag.m_128467_("Completed")));
                if (!(tag.m_128423_("Candidates") instanceof ListTag list)
                        || !(list.isEmpty() || list.m_7264_() == 10))
                    throw new IllegalArgumentException("Malformed natural aura queue");
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag row = list.m_128728_(i);
                    if (!row.m_128425_("Chunk", 4) || !row.m_128425_("Seed", 4)
                            || pending.entries.putIfAbsent(row.m_128454_("Chunk"), row.m_128454_("Seed")) != null)
                        throw new IllegalArgumentException("Invalid natural aura candidate");
                }
            } catch (RuntimeException failure) {
                // On any failure the pending rows are dropped and the whole tag is kept as a copy,
                // so saving writes the original back instead of a partial read.
                pending.entries.clear();
                pending.unreadable = tag.m_6426_();
                LogUtils.getLogger().error("Natural aura queue unreadable; preserving original data", failure);
            }
            return pending;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Unreadable data is returned as a fresh copy, and the passed tag is ignored.
            if (unreadable != null) return unreadable.m_6426_();
            ListTag list = new ListTag();
            entries.forEach((chunk, seed) -> {
                CompoundTag row = new CompoundTag();
                row.m_128356_("Chunk", chunk);
                row.m_128356_("Seed", seed);
                list.add(row);
            });
            tag.m_128365_("Candidates", list);
            tag.m_128388_("Completed", completed.toLongArray());
            return tag;
        }
    }

    private static Pending drain(ServerLevel level) {
        // Gets or creates the level's data under the name thaumcraft_natural_aura.
        Pending pending = level.m_8895_().m_164861_(Pending::load, Pending::new, "thaumcraft_natural_aura");
        if (pending.unreadable != null) return pending;
        // Only rows for this level are moved, and a row is added only when this pass's remove
        // succeeded, so one queued row is not moved twice.
        for (Incoming incoming : INCOMING)
            if (incoming.level() == level && INCOMING.remove(incoming)) {
                pending.entries.putIfAbsent(incoming.chunk(), incoming.seed());
                // Marks the data dirty so the new row is saved.
                pending.m_77762_();
            }
        return pending;
    }

    public static void tick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase, once per server tick, over every level.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            Pending pending = drain(level);
            // Levels with unreadable data, or for which TempleAuraMigration is not ready, are
            // skipped this tick and keep their rows.
            if (pending.unreadable != null || !TempleAuraMigration.ready(level)) continue;
            Iterator<Map.Entry<Long, Long>> iterator = pending.entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> row = iterator.next();
                ChunkPos chunk = new ChunkPos(row.getKey());
                boolean loaded = true;
                // Needs chunks x-1 to x+2 and z-1 to z+2, a 4 by 4 block, to be present; for chunk
                // (0,0) that is -1 to 2 on both axes. A row that fails this stays queued and the
                // next row is tried.
                for (int x = chunk.f_45578_ - 1; x <= chunk.f_45578_ + 2; x++)
                    for (int z = chunk.f_45579_ - 1; z <= chunk.f_45579_ + 2; z++)
                        if (level.m_7726_().m_7131_(x, z) == null) loaded = false;
                if (!loaded) continue;
                // New chunks are built with a random reseeded from the stored seed, then recorded
                // as completed before the row is removed.
                if (!pending.completed.contains(row.getKey().longValue())) {
                    NaturalAuraStructures.generate(level, chunk,
                            RandomSource.m_216335_(row.getValue()), true);
                    pending.completed.add(row.getKey().longValue());
                }
                iterator.remove();
                pending.m_77762_();
                // Stops after one handled row, so each level builds at most one chunk per tick.
                break;
            }
        }
    }

    public static void stopping(ServerStoppingEvent event) {
        // Moves every level's queued rows into saved data before shutdown, so they are saved with
        // the level.
        for (ServerLevel level : event.getServer().m_129785_()) drain(level);
    }

    public static void stopped(ServerStoppedEvent event) {
        // Drops rows still queued for the stopped server, so a later server in the same process
        // never picks them up.
        INCOMING.removeIf(i -> i.level().m_7654_() == event.getServer());
    }
}
