// Stand-in for the game's StatType: a kind of statistic with one stat per value.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    /** get: the one stat of this type for the value */
    public synchronized Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, key -> new Stat<>(this, key));
    }
}
