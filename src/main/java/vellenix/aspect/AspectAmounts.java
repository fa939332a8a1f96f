package vellenix.aspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Mutable collection of aspect amounts.
 */
public class AspectAmounts {

    /**
     * Insertion order is kept so aspects(), primals() and the tie order in byAmount() follow the
     * order of first insertion.
     */
    private final LinkedHashMap<Aspect, Integer> values = new LinkedHashMap<>();

    /**
     * Returns the number of distinct aspects.
     */
    public int size() {
        return values.size();
    }

    /**
     * Indicates whether no aspects are stored.
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Indicates whether an aspect has been explicitly inserted.
     */
    public boolean contains(Aspect aspect) {
        return values.containsKey(aspect);
    }

    public int amount(Aspect aspect) {
        // An absent aspect reads as zero, so callers cannot tell a stored zero from no entry
        // without contains().
        return values.getOrDefault(aspect, 0);
    }

    /**
     * Sums all amounts without implicit narrowing.
     */
    public long total() {
        return values.values().stream()
                .mapToLong(Integer::longValue)
                .sum();
    }

    public List<Aspect> aspects() {
        return List.copyOf(values.keySet());
    }

    public List<Aspect> primals() {
        return values.keySet().stream()
                .filter(Aspect::isPrimal)
                .toList();
    }

    public Map<Aspect, Integer> view() {
        return Collections.unmodifiableMap(values);
    }

    public AspectAmounts copy() {
        AspectAmounts result = new AspectAmounts();
        result.values.putAll(values);
        return result;
    }

    /**
     * Adds to the existing amount using exact integer arithmetic.
     */
    public AspectAmounts add(Aspect aspect, int quantity) {
        Objects.requireNonNull(aspect);
        // Throws ArithmeticException instead of wrapping past Integer.MAX_VALUE; a negative
        // quantity lowers the amount and may leave zero or a negative value stored.
        values.put(aspect, Math.addExact(amount(aspect), quantity));
        return this;
    }

    public AspectAmounts merge(Aspect aspect, int quantity) {
        Objects.requireNonNull(aspect);
        // Keeps the larger of the stored and given amount; an absent aspect simply takes the given
        // quantity.
        values.merge(aspect, quantity, Math::max);
        return this;
    }

    /**
     * Adds each amount in another collection to this collection.
     */
    public AspectAmounts add(AspectAmounts other) {
        return combine(other, false);
    }

    /**
     * Merges each amount using the higher value.
     */
    public AspectAmounts merge(AspectAmounts other) {
        return combine(other, true);
    }

    private AspectAmounts combine(AspectAmounts other, boolean maximum) {
        // Works on a copy so an overflow part way through leaves this collection unchanged.
        AspectAmounts next = copy();
        other.values.forEach((aspect, amount) -> {
            if (maximum) {
                next.merge(aspect, amount);
            } else {
                next.add(aspect, amount);
            }
        });
        // Clearing and refilling keeps the result's insertion order, with new aspects from other
        // appended at the end.
        values.clear();
        values.putAll(next.values);
        return this;
    }

    /**
     * Subtracts when sufficient stock exists.
     */
    public boolean reduce(Aspect aspect, int quantity) {
        Objects.requireNonNull(aspect);
        int available = amount(aspect);
        // Fails without change when stock is short; unlike remove(), an exact match leaves a
        // stored zero entry.
        if (available < quantity) {
            return false;
        }
        values.put(aspect, Math.subtractExact(available, quantity));
        return true;
    }

    /**
     * Subtracts and drops the aspect once nothing positive remains.
     */
    public AspectAmounts remove(Aspect aspect, int quantity) {
        Objects.requireNonNull(aspect);
        // A remainder of zero or below drops the entry, e.g. 3 minus 5 removes the aspect rather
        // than storing -2.
        int remainder = Math.subtractExact(amount(aspect), quantity);
        if (remainder > 0) {
            values.put(aspect, remainder);
        } else {
            values.remove(aspect);
        }
        return this;
    }

    public AspectAmounts remove(Aspect aspect) {
        values.remove(aspect);
        return this;
    }

    public List<Aspect> alphabetical() {
        return values.keySet().stream()
                .sorted(Comparator.comparing(Aspect::tag))
                .toList();
    }

    /**
     * Sorts by descending amount; ties keep insertion order.
     */
    public List<Aspect> byAmount() {
        ArrayList<Aspect> result = new ArrayList<>(aspects());
        // List.sort is stable, so equal amounts stay in insertion order after the reversed
        // comparison.
        result.sort(Comparator.comparingInt(this::amount).reversed());
        return List.copyOf(result);
    }
}
