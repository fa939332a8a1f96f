package vellenix.research.sync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Carries knowledge snapshots to a client in frames: each snapshot gets the next sequence number
 * and goes out in parts of at most PART_ENTRIES entries, which the receiver puts back together.
 */
public final class KnowledgeTransfer {
    /**
     * The one limit used by the constructor, decode and frames().
     */
    public static final int PART_ENTRIES = 512;

    private KnowledgeTransfer() {
    }

    /** One part of one snapshot of one player's knowledge. */
    public record Frame(UUID player, long sequence, int part, int parts,
            Map<KnowledgeSnapshot.Key, Integer> entries) {
        public Frame {
            Objects.requireNonNull(player);
            // Copied before the size check, keeping the caller's order in a LinkedHashMap of the
            // frame's own.
            entries = new LinkedHashMap<>(entries);
            // Requires sequence ≥ 0 and 0 ≤ part < parts, with at most PART_ENTRIES entries.
            if (sequence < 0 || parts < 1 || part < 0 || part >= parts || entries.size() > PART_ENTRIES) {
                throw new IllegalArgumentException("Invalid knowledge frame");
            }
        }

        public void encode(FriendlyByteBuf buffer) {
            // Field order here must match decode exactly.
            buffer.m_130077_(player).m_130103_(sequence).m_130130_(part).m_130130_(parts).m_130130_(entries.size());
            // Names are written with the same length limit decode reads with.
            entries.forEach((key, value) -> buffer.m_130068_(key.field()).m_130072_(key.name(), Short.MAX_VALUE)
                    .writeInt(value));
        }

        public static Frame decode(FriendlyByteBuf buffer) {
            try {
                UUID player = buffer.m_130259_();
                long sequence = buffer.m_130258_();
                int part = buffer.m_130242_();
                int parts = buffer.m_130242_();
                int count = buffer.m_130242_();
                // The count is checked before reading on, with the same limit as the constructor.
                if (count < 0 || count > PART_ENTRIES) throw new IllegalArgumentException("Invalid knowledge entry count");
                Map<KnowledgeSnapshot.Key, Integer> entries = new LinkedHashMap<>();
                for (int index = 0; index < count; index++) {
                    var key = new KnowledgeSnapshot.Key(buffer.m_130066_(KnowledgeSnapshot.Field.class),
                            buffer.m_130136_(Short.MAX_VALUE));
                    // A repeated key is refused rather than letting the later value overwrite the
                    // earlier one.
                    if (entries.put(key, buffer.readInt()) != null) throw new IllegalArgumentException("Repeated knowledge entry");
                }
                // Bytes left after the last entry refuse the frame.
                if (buffer.isReadable()) throw new IllegalArgumentException("Trailing knowledge frame data");
                return new Frame(player, sequence, part, parts, entries);
            } catch (IndexOutOfBoundsException truncated) {
                throw new IllegalArgumentException("Truncated knowledge frame", truncated);
            }
        }
    }

    /** The frames of one snapshot; an empty snapshot still takes one frame. */
    public static List<Frame> frames(UUID player, long sequence, KnowledgeSnapshot snapshot) {
        List<Map.Entry<KnowledgeSnapshot.Key, Integer>> all = new ArrayList<>(snapshot.entries().entrySet());
        // Ceiling division, at least 1: 0 entries gives 1 part, 512 gives 1, and 513 gives 2.
        int parts = Math.max(1, (all.size() + PART_ENTRIES - 1) / PART_ENTRIES);
        List<Frame> frames = new ArrayList<>(parts);
        for (int part = 0; part < parts; part++) {
            Map<KnowledgeSnapshot.Key, Integer> entries = new LinkedHashMap<>();
            // Part p takes entries p*512 up to min(size, (p+1)*512).
            for (var entry : all.subList(part * PART_ENTRIES, Math.min(all.size(), (part + 1) * PART_ENTRIES))) {
                entries.put(entry.getKey(), entry.getValue());
            }
            frames.add(new Frame(player, sequence, part, parts, entries));
        }
        return frames;
    }

    /**
     * The client's end for one player. Frames must come in order: a new snapshot starts at part 0
     * with a higher sequence than the last, and its parts follow one by one; anything else throws.
     */
    public static final class Receiver {
        private final UUID player;
        /**
         * -1 so a first snapshot with sequence 0 is accepted.
         */
        private long sequence = -1;
        private int expected;
        private Map<KnowledgeSnapshot.Key, Integer> pending = new LinkedHashMap<>();
        private KnowledgeSnapshot snapshot;

        public Receiver(UUID player) {
            this.player = Objects.requireNonNull(player);
        }

        /** True when the frame completed a snapshot, which snapshot() then holds. */
        public boolean accept(Frame frame) {
            if (!frame.player().equals(player)) throw new IllegalArgumentException("Knowledge frame for another player");
            if (frame.part() == 0) {
                // A part 0 with an equal or lower sequence is refused. An accepted one drops any
                // unfinished snapshot.
                if (frame.sequence() <= sequence) throw new IllegalArgumentException("Stale knowledge frame");
                sequence = frame.sequence();
                pending = new LinkedHashMap<>();
            } else if (frame.sequence() != sequence || frame.part() != expected) {
                throw new IllegalArgumentException("Knowledge frame out of order");
            }
            // A key repeated in a later part overwrites the earlier value.
            frame.entries().forEach(pending::put);
            expected = frame.part() + 1;
            if (expected < frame.parts()) return false;
            // The held snapshot changes only here, so a throw mid-transfer leaves the previous one
            // in place.
            snapshot = new KnowledgeSnapshot(pending);
            pending = new LinkedHashMap<>();
            expected = 0;
            return true;
        }

        public Optional<KnowledgeSnapshot> snapshot() {
            return Optional.ofNullable(snapshot);
        }
    }
}
