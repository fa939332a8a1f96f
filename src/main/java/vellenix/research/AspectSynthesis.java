/*
 * Works out which stored aspects a synthesis of a compound root aspect would use up. Each
 * component comes from stock first. A compound aspect's shortfall is expanded into its own
 * components, while a primal aspect is charged in full and flagged when stock runs short. depth
 * ranks every reachable aspect by its distance from the leaves, so plan can visit each aspect
 * once, after all requests for it are summed.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/** Exact item-use plan: construction consumes one primal leaf or synthesis recursively expands it. */
public class AspectSynthesis {
    /**
     * costs keeps the order in which plan visited the aspects. valid is false when planning
     * failed, for example for a null or primal root, a cyclic recipe or an overflowing count.
     */
    public record Plan(Map<Aspect, Integer> costs, Set<Aspect> missing, boolean valid) {
        public Plan {
            costs = Collections.unmodifiableMap(new LinkedHashMap<>(costs));
            missing = Set.copyOf(missing);
        }
        public boolean affordable() { return valid && missing.isEmpty(); }
    }

    public static Plan plan(Aspect root, AspectCatalog catalog, ToIntFunction<Aspect> available,
                            Set<String> bonuses) {
        if (root == null || root.isPrimal()) return new Plan(Map.of(), Set.of(), false);
        LinkedHashMap<Aspect, Integer> costs = new LinkedHashMap<>();
        LinkedHashSet<Aspect> missing = new LinkedHashSet<>();
        try {
            HashMap<Aspect, Integer> depths = new HashMap<>();
            depth(root, catalog, depths, new HashSet<>());
            ArrayList<Aspect> order = new ArrayList<>(depths.keySet());
            // Deepest first: a component always has a smaller depth than the aspect that uses it,
            // so expanding a shortfall only adds requests to aspects not yet visited. The root is
            // deepest but nothing requests it, so it is skipped.
            order.sort(Comparator.<Aspect>comparingInt(depths::get).reversed()
                    .thenComparing(Aspect::tag));
            HashMap<Aspect, Integer> requested = new HashMap<>();
            root.components().forEach(tag -> requested.merge(catalog.require(tag), 1, Math::addExact));
            for (Aspect aspect : order) {
                int need = requested.getOrDefault(aspect, 0);
                if (need == 0) continue;
                // Stock is a long so that the bonus of one cannot overflow when availability is
                // Integer.MAX_VALUE; negative availability counts as zero.
                long stock = Math.max(0, available.applyAsInt(aspect)) + (bonuses.contains(aspect.tag()) ? 1L : 0L);
                int used = (int)Math.min(need, stock);
                int missed = need - used;
                // Example: the root needs A twice and P once, and A is [P, Q] with one in stock. A
                // costs 1, and its one shortfall adds a P and a Q. P now needs 2, so with one P in
                // stock P costs 2 and is missing.
                if (aspect.isPrimal()) {
                    costs.put(aspect, need);
                    if (missed > 0) missing.add(aspect);
                    continue;
                }
                if (used > 0) costs.put(aspect, used);
                if (missed > 0) for (String tag : aspect.components())
                    requested.merge(catalog.require(tag), missed, Math::addExact);
            }
            return new Plan(costs, missing, true);
        } catch (ArithmeticException | IllegalArgumentException error) {
            return new Plan(Map.of(), Set.of(), false);
        }
    }

    /**
     * Returns the longest component chain below an aspect, memoized in depths, with leaves at 0.
     * path holds the aspects on the current recursion, so meeting one again means a cycle.
     */
    private static int depth(Aspect aspect, AspectCatalog catalog, Map<Aspect, Integer> depths,
                             Set<Aspect> path) {
        if (depths.containsKey(aspect)) return depths.get(aspect);
        if (!path.add(aspect)) throw new IllegalArgumentException("Cyclic aspect recipe");
        int value = 0;
        for (String tag : aspect.components())
            value = Math.max(value, Math.addExact(1, depth(catalog.require(tag), catalog, depths, path)));
        path.remove(aspect);
        depths.put(aspect, value);
        return value;
    }
}
