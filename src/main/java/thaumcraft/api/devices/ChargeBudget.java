package thaumcraft.api.devices;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/**
 * How much of each key a charger may hand out in one game tick. The budget starts afresh each
 * tick; only what a source really gave counts against it.
 */
public final class ChargeBudget<K> {
    private final int perTick;
    private final Map<K, Integer> spent = new HashMap<>();
    /**
     * Long.MIN_VALUE makes the first call reset the budget, whatever the game time.
     */
    private long tick = Long.MIN_VALUE;

    public ChargeBudget(int perTick) {
        this.perTick = perTick;
    }

    /** What may still be given for the key in this tick, at most the request. */
    public int allowance(long gameTime, K key, int requested) {
        // A new tick clears what every key has spent, not just this key.
        if (gameTime != tick) {
            tick = gameTime;
            spent.clear();
        }
        // With perTick 100, spent 70 and requested 50, this gives 30. Once spent exceeds perTick
        // it gives 0, never a negative amount.
        return Math.max(0, Math.min(requested, perTick - spent.getOrDefault(key, 0)));
    }

    /** Asks the source for the allowed part of the request and books what it gave. */
    public int pay(long gameTime, K key, int requested, IntUnaryOperator source) {
        int allowed = allowance(gameTime, key, requested);
        if (allowed <= 0) return 0;
        // The source's answer is clamped to 0..allowed, so a negative or overlarge claim cannot
        // skew the books.
        int given = Math.max(0, Math.min(allowed, source.applyAsInt(allowed)));
        spent.merge(key, given, Integer::sum);
        return given;
    }
}
