/*
 * Holds a fixed set of aspects by tag and answers lookups, pair combinations and reductions to
 * primal amounts over their component graph. The constructor sets the alias map first, then
 * rejects duplicate tags, checks that components exist (and that there are no cycles unless cycles
 * are allowed), indexes each compound by its unordered pair of canonical components, and builds
 * one AspectGraphService from canonical component lists. Every tag lookup goes through canonical,
 * so alias keys resolve to their target wherever a tag is accepted. Nothing mutates the maps after
 * construction.
 */
package vellenix.aspect;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import thaumcraft.api.aspects.AspectGraphService;

/**
 * Immutable aspect registry and deterministic decomposition service.
 */
public class AspectCatalog {
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();
    private final Map<Pair, Aspect> combinations = new HashMap<>();
    private final Map<String, String> aliases;
    private final boolean allowCycles;
    private final AspectGraphService graph;

    /**
     * Uses strict mode: cycles are rejected and no aliases apply.
     */
    public AspectCatalog(Collection<Aspect> definitions) {
        this(definitions, false, Map.of());
    }

    public AspectCatalog(
        Collection<Aspect> definitions,
        boolean allowCycles,
        Map<String, String> aliases
    ) {
        // Must be assigned before the loops below, because require, validate and canonical all
        // read aliases.
        this.aliases = Map.copyOf(aliases);
        this.allowCycles = allowCycles;
        for (Aspect aspect : definitions) {
            if (byTag.putIfAbsent(aspect.tag(), aspect) != null) {
                throw new IllegalArgumentException(
                    "Duplicate aspect " + aspect.tag()
                );
            }
        }
        // Shared across all validate calls so that each aspect's subtree is walked only once.
        Set<String> completed = new HashSet<>();
        for (Aspect aspect : byTag.values()) {
            if (allowCycles) {
                for (String child : aspect.components()) {
                    require(child);
                }
            } else {
                validate(aspect, new HashSet<>(), completed);
            }
            // Compounds are read as exactly two components; with two compounds on the same pair,
            // putIfAbsent keeps the first in definition order.
            if (!aspect.isPrimal()) {
                Pair pair = Pair.of(
                    canonical(aspect.components().get(0)),
                    canonical(aspect.components().get(1))
                );
                combinations.putIfAbsent(pair, aspect);
            }
        }
        // Each alias key must resolve, through its chain, to a defined aspect, or construction
        // fails.
        aliases.keySet().forEach(this::require);
        LinkedHashMap<String, List<String>> edges = new LinkedHashMap<>();
        byTag.forEach((id, aspect) -> edges.put(id, aspect.components()
            .stream()
            .map(this::canonical)
            .toList()));
        this.graph = new AspectGraphService(edges);
    }

    /**
     * Follows alias links until the tag is no longer a key; a tag with no alias comes back
     * unchanged. With aliases a→b and b→a, path gets a, then b, and re-adding a throws.
     */
    private String canonical(String tag) {
        String current = tag;
        Set<String> path = new HashSet<>();
        while (aliases.containsKey(current)) {
            if (!path.add(current)) {
                throw new IllegalArgumentException(
                    "Cyclic alias " + current
                );
            }
            current = aliases.get(current);
        }
        return current;
    }

    /**
     * Depth-first check: path holds the tags on the current chain, and completed holds tags
     * already proven acyclic. For A→B→A, path is {A, B} when A is met again, so add fails and the
     * cycle is reported.
     */
    private void validate(
        Aspect aspect,
        Set<String> path,
        Set<String> completed
    ) {
        if (completed.contains(aspect.tag())) {
            return;
        }
        if (path.size() > 256) {
            throw new IllegalArgumentException(
                "Aspect graph exceeds safe depth"
            );
        }
        if (!path.add(aspect.tag())) {
            throw new IllegalArgumentException(
                "Cyclic aspect " + aspect.tag()
            );
        }
        for (String component : aspect.components()) {
            validate(require(component), path, completed);
        }
        path.remove(aspect.tag());
        completed.add(aspect.tag());
    }

    public List<Aspect> all() {
        return List.copyOf(byTag.values());
    }

    public List<Aspect> primals() {
        return byTag.values().stream().filter(Aspect::isPrimal).toList();
    }

    public List<Aspect> compounds() {
        return byTag.values().stream().filter(a -> !a.isPrimal()).toList();
    }

    public Optional<Aspect> find(String tag) {
        return Optional.ofNullable(byTag.get(canonical(tag)));
    }

    public Aspect require(String tag) {
        return find(tag).orElseThrow(() -> new IllegalArgumentException(
            "Unknown aspect " + tag
        ));
    }

    /**
     * Resolves the canonical aspect formed by two bases in either order.
     */
    public Optional<Aspect> combine(Aspect first, Aspect second) {
        // A null argument gives an empty result instead of an exception.
        if (first == null || second == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(
            combinations.get(Pair.of(first.tag(), second.tag()))
        );
    }

    /**
     * True when either aspect lists the other among its canonical components, so the check does
     * not depend on argument order.
     */
    public boolean areRelated(Aspect first, Aspect second) {
        return first.components().stream().map(this::canonical).anyMatch(second.tag()::equals) ||
            second.components().stream().map(this::canonical).anyMatch(first.tag()::equals);
    }

    public AspectAmounts toPrimals(
        AspectAmounts input,
        Reduction reduction
    ) {
        // Amounts are merged into longs keyed by canonical tag, so an alias and its target add
        // together; addExact throws on long overflow. The map is sorted by tag when cycles are
        // allowed, otherwise it keeps input order.
        Map<String, Long> amounts = allowCycles ? new TreeMap<>() : new LinkedHashMap<>();
        input.view().forEach((aspect, amount) ->
            amounts.merge(canonical(aspect.tag()), (long) amount, Math::addExact));
        AspectGraphService.Reduction mode =
            reduction == Reduction.SUM ? AspectGraphService.Reduction.SUM :
            AspectGraphService.Reduction.MAXIMUM;
        // Each reduced long must fit an int (toIntExact) and name a known aspect (require), or
        // this throws.
        AspectAmounts result = new AspectAmounts();
        (allowCycles ? graph.reduce(amounts, mode) :
            graph.reduceSigned(amounts, mode)).forEach((tag, amount) ->
            result.add(require(tag), Math.toIntExact(amount)));
        return result;
    }

    public double weightedFold(
        Aspect aspect,
        ToDoubleFunction<String> primalWeight,
        double compoundCap
    ) {
        return graph.weightedFold(
            canonical(aspect.tag()),
            primalWeight,
            compoundCap
        );
    }

    public enum Reduction { SUM, MAXIMUM }

    /**
     * Unordered pair key: of("terra", "aqua") and of("aqua", "terra") both give Pair("aqua",
     * "terra").
     */
    private record Pair(String first, String second) {
        static Pair of(String first, String second) {
            return first.compareTo(second) <= 0
                ? new Pair(first, second)
                : new Pair(second, first);
        }
    }
}
