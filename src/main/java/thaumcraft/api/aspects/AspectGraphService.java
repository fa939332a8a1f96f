package thaumcraft.api.aspects;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

/** Walks the aspect component graph: reduction of amounts to primals, and weighted folds. */
public class AspectGraphService {
    private final Map<String, List<String>> edges;

    public AspectGraphService(Map<String, List<String>> edges) {
        // The map itself is copied, so later changes to the caller's map do not change the graph.
        // Map.copyOf also throws on a null key or value.
        this.edges = Map.copyOf(edges);
    }

    public enum Reduction { SUM, MAXIMUM }

    /**
     * Reduces amounts to primals; an aspect met again on its own path is kept as it is, so a
     * cyclic graph still terminates.
     */
    public Map<String, Long> reduce(Map<String, Long> amounts, Reduction mode) {
        LinkedHashMap<String, Long> result = new LinkedHashMap<>();
        // Each top-level entry gets a fresh path, so a compound that appears in two entries is
        // expanded both times.
        amounts.forEach((tag, amount) -> spread(tag, amount, mode, new HashSet<>(), result));
        return result;
    }

    /** Reduces signed amounts to primals on a graph already checked to be acyclic. */
    public Map<String, Long> reduceSigned(Map<String, Long> amounts, Reduction mode) {
        LinkedHashMap<String, Long> result = new LinkedHashMap<>();
        // A null path turns off the path check, so only the acyclic precondition bounds the
        // recursion.
        amounts.forEach((tag, amount) -> spread(tag, amount, mode, null, result));
        return result;
    }

    private void spread(String tag, long amount, Reduction mode, Set<String> path, Map<String, Long> result) {
        List<String> components = edges.getOrDefault(tag, List.of());
        if (components.isEmpty() || (path != null && !path.add(tag))) {
            // SUM throws ArithmeticException on long overflow, and MAXIMUM keeps the largest
            // amount seen. E.g. compound A of primals X and Y at 5, plus X at 3: SUM gives X 8 and
            // Y 5, while MAXIMUM gives X 5 and Y 5.
            result.merge(tag, amount, mode == Reduction.SUM ? Math::addExact : Math::max);
            return;
        }
        // Each component of a compound receives the compound's whole amount.
        for (String component : components) {
            spread(component, amount, mode, path, result);
        }
        if (path != null) {
            // Removing the tag on the way back leaves only ancestors on the path. Two compounds
            // sharing a component are then not taken for a cycle.
            path.remove(tag);
        }
    }

    /** A primal weighs what primalWeight gives; a compound the sum of its parts, at most compoundCap. */
    public double weightedFold(String tag, ToDoubleFunction<String> primalWeight, double compoundCap) {
        return fold(tag, primalWeight, compoundCap, new HashSet<>());
    }

    private double fold(String tag, ToDoubleFunction<String> primalWeight, double compoundCap, Set<String> path) {
        List<String> components = edges.getOrDefault(tag, List.of());
        if (components.isEmpty()) {
            return primalWeight.applyAsDouble(tag);
        }
        // A compound met again on its own path adds nothing, which ends the cycle.
        if (!path.add(tag)) {
            return 0;
        }
        double sum = 0;
        for (String component : components) {
            sum += fold(component, primalWeight, compoundCap, path);
        }
        path.remove(tag);
        // The cap applies at each level, so a nested compound is capped before its parent adds it
        // in.
        return Math.min(compoundCap, sum);
    }
}
