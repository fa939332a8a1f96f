package vellenix.compat.jei;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Keeps one failing lookup from breaking the others: a key whose work threw is reported once and
 * skipped from then on, until clear().
 */
public final class QueryFailureIsolation<K> {
    private final Set<K> failed = new HashSet<>();

    /** False when the key failed before or fails now; the failure is reported, not thrown. */
    public boolean run(K key, Runnable action, BiConsumer<K, Throwable> report) {
        // A failed key is not run again, so it is reported only once.
        if (failed.contains(key)) return false;
        try {
            action.run();
            return true;
        } catch (RuntimeException | LinkageError error) {
            failed.add(key);
            report.accept(key, error);
            return false;
        }
    }

    public void clear() {
        failed.clear();
    }
}
