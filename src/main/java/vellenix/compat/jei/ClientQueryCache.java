package vellenix.compat.jei;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Which lookups the recipe viewer has asked for and which it already has: a key is queried once,
 * until the cache is cleared. Values wait in a queue (priority ones first) and leave it in batches;
 * a completed batch marks its keys known, a discarded one forgets them.
 */
public final class ClientQueryCache<K, V, R> {
    /** Values taken for one lookup, under the id that completes or discards it. */
    public record Batch<V>(int id, List<V> values) {
    }

    private record Pending<K, V>(K key, Supplier<V> value) {
    }

    private record Running<K, V>(Batch<V> batch, List<K> keys) {
    }

    private final Set<K> known = new HashSet<>();
    /**
     * Keys waiting in the queue or in a running batch; a key leaves only when its batch finishes,
     * or on clear().
     */
    private final Set<K> queued = new HashSet<>();
    private final Deque<Pending<K, V>> queue = new ArrayDeque<>();
    private final Map<Integer, Running<K, V>> running = new LinkedHashMap<>();
    private int nextId;

    public void offer(K key, V value, boolean priority) {
        offerLazy(key, () -> value, priority);
    }

    /** The value is made only when its batch begins, so offering a known key costs nothing. */
    public void offerLazy(K key, Supplier<V> value, boolean priority) {
        // A key already known, waiting or running is ignored, whatever its priority.
        if (known.contains(key) || !queued.add(key)) return;
        // Each priority offer goes ahead of all earlier ones, earlier priority offers included.
        if (priority) queue.addFirst(new Pending<>(key, value));
        else queue.addLast(new Pending<>(key, value));
    }

    /** Takes up to max queued values; an empty batch when none is waiting. */
    public Batch<V> begin(int max) {
        List<K> keys = new ArrayList<>();
        List<V> values = new ArrayList<>();
        while (values.size() < max && !queue.isEmpty()) {
            Pending<K, V> next = queue.removeFirst();
            keys.add(next.key());
            // Each supplier runs once, here.
            values.add(next.value().get());
        }
        // Empty batches carry id -1 and are never recorded, so completing or discarding one does
        // nothing.
        if (values.isEmpty()) return new Batch<>(-1, List.of());
        // The values list is unmodifiable and may not hold null.
        Batch<V> batch = new Batch<>(nextId++, List.copyOf(values));
        running.put(batch.id(), new Running<>(batch, keys));
        return batch;
    }

    /** The oldest batch begun and not yet completed or discarded; an empty batch when there is none. */
    public Batch<V> current() {
        // Running keeps insertion order, so its first entry is the oldest batch.
        return running.values().stream().findFirst().map(Running::batch).orElse(new Batch<>(-1, List.of()));
    }

    /** The batch's keys and the key of each row it answered with are known from now on. */
    public void complete(int id, List<R> rows, Function<R, K> key) {
        // An unknown or already finished id adds no batch keys, but its rows still become known.
        List<K> keys = finish(id);
        known.addAll(keys);
        for (R row : rows) {
            K rowKey = key.apply(row);
            if (rowKey != null) known.add(rowKey);
        }
    }

    /** Forgets the batch's keys, so they may be offered again. */
    public void discard(int id) {
        finish(id);
    }

    private List<K> finish(int id) {
        Running<K, V> done = running.remove(id);
        if (done == null) return List.of();
        // Dropping keys from queued lets discarded ones be offered again; completed ones are held
        // back by known instead.
        done.keys().forEach(queued::remove);
        return done.keys();
    }

    /**
     * nextId is kept, so an id from before the clear never names a later batch.
     */
    public void clear() {
        known.clear();
        queued.clear();
        queue.clear();
        running.clear();
    }
}
