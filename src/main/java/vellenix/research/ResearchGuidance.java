/*
 * Decides when a player may pay to listen for a blocked research, and which hidden condition that
 * reveals. options resolves the target's missing requirements through a per-call Context. Research
 * parents the player can study right now become free links, and every direct requirement is walked
 * breadth-first down to actionable leaf conditions. The resolve-based listen charges the cost
 * aspects and stores one random leaf as a length-prefixed v2 marker in the player's guidance map,
 * which Options.current reads back; migrate rewrites older raw markers into that form. The
 * row-list family (current, revealed and the other listen) works on flat requirement lists and raw
 * requirement ids instead.
 */
package vellenix.research;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import vellenix.aspect.AspectCatalog;
import vellenix.config.TCConfig;

/**
 * Listening memory plus the split between free direct links and paid defaults.
 */
public class ResearchGuidance {
    /**
     * Marker the player must hold in researchMarkers before eligible lets any listen go ahead.
     */
    public static final String RESEARCH = "REVIVAL_LISTENING_GUIDANCE";

    public static boolean enabled() { return TCConfig.SERVER.revival.listeningGuidance.get(); }

    /**
     * Builds the aspect tags that listen charges one point each; the LinkedHashSet drops repeats
     * and keeps first-seen order. SECONDARY research pays its three largest aspects with ties
     * broken by key, so {b:5, a:5, c:2, d:1} costs a, b, c. A research with a note layout pays the
     * aspects of its anchor and negative cells. Anything else pays every aspect key plus the inner
     * and negative note seeds.
     */
    public static List<String> cost(ResearchDefinition research) {
        var tags = new java.util.LinkedHashSet<String>();
        if (research.has(ResearchDefinition.Flag.SECONDARY)) {
            research.aspects().entrySet().stream()
                    .sorted(Map.Entry.<String,Integer>comparingByValue().reversed()
                            .thenComparing(Map.Entry.comparingByKey()))
                    .limit(3).forEach(e -> tags.add(e.getKey()));
        } else if (research.noteLayout().isPresent()) {
            research.noteLayout().get().initialGrid().values().stream()
                    .filter(ResearchNote.Cell::fixed)
                    .forEach(cell -> tags.add(cell.aspect()));
        } else {
            tags.addAll(research.aspects().keySet());
            tags.addAll(research.noteSeeds().inner());
            tags.addAll(research.noteSeeds().negative());
        }
        return List.copyOf(tags);
    }

    /**
     * Requires guidance switched on, the marker research held and a target that is still blocked;
     * a null player or a mirror or tutorial target is never eligible.
     */
    public static boolean eligible(ResearchDefinition target, PlayerKnowledge player, ResearchCatalog catalog) {
        return player != null && enabled() && player.researchMarkers().contains(RESEARCH)
                && !target.mirror() && !target.tutorial() && blocked(target, player, catalog);
    }

    /**
     * True when the target is enabled and not yet completed, and either lacks its prerequisites or
     * is not visible in the book; the rules are rebuilt on each call over the enabled catalog.
     */
    public static boolean blocked(ResearchDefinition target, PlayerKnowledge player, ResearchCatalog catalog) {
        if (player == null || target.mirror() || target.tutorial() || !ResearchCatalogs.enabled(target)) return false;
        var rules = new ResearchRules(catalog, ResearchCatalogs::enabled);
        return !rules.completed(player, target.key())
                && (!rules.prerequisites(player, target.key())
                || !ResearchBookActions.visible(player, target, rules, ResearchCatalogs::enabled));
    }

    /**
     * root is the target's direct requirement the walk started from, condition is the actionable
     * row it reached, and depth counts levels, 1 when the condition is the root itself.
     */
    public record Path(ResearchRequirementData.Entry root,
                       ResearchRequirementData.Entry condition,
                       int depth) {
        public Path(ResearchRequirementData.Entry root, ResearchRequirementData.Entry condition) {
            this(root, condition, 1);
        }
    }

    /** Requirement identities of different owners are intentionally distinct (V2). */
    public static String id(ResearchRequirementData.Entry row) {
        // Research rows drop the owner, so the same parent research needed by different owners
        // yields one id; other kinds keep it. The length prefix keeps the split unambiguous: owner
        // "ab" with requirement id "c" gives v2:2:abc, while owner "a" with "bc" gives v2:1:abc.
        String owner = row.requirement().kind() == ResearchRequirements.Kind.RESEARCH ? "" : row.owner();
        return "v2:" + owner.length() + ":" + owner + ResearchRequirements.id(row.requirement());
    }

    public record Options(List<ResearchRequirementData.Entry> free, List<Path> paths) {
        /**
         * Copies both lists, so later changes by the caller cannot reach the record.
         */
        public Options {
            free = List.copyOf(free);
            paths = List.copyOf(paths);
        }

        public List<ResearchRequirementData.Entry> connected() { return free; }

        /**
         * Compares the stored marker with the v2 id of each path condition and keeps the
         * shallowest match; with a null player or no marker nothing matches and the result is
         * empty.
         */
        public Optional<Path> current(String target, PlayerKnowledge player) {
            var marker = player == null ? null : player.guidance().get(target);
            return paths.stream()
                    .filter(path -> id(path.condition()).equals(marker))
                    .min(java.util.Comparator.comparingInt(Path::depth));
        }
    }

    /** Upgrade V1 root markers to the first still-current leaf. */
    public static boolean migrate(PlayerKnowledge player, ResearchCatalog catalog,
                                  java.util.function.Function<ResearchDefinition,
                                          List<ResearchRequirementData.Entry>> resolve) {
        boolean changed = false;
        // Iterates over a copy of the guidance entries, since the loop itself rewrites entries
        // through rememberGuidance.
        for (var saved : Map.copyOf(player.guidance()).entrySet()) {
            // Values already carrying the v2 prefix are done, and entries whose target is unknown
            // are left as they are.
            if (saved.getValue().startsWith("v2:")) continue;
            var target = catalog.find(saved.getKey());
            if (target.isEmpty()) continue;
            // options gives no paths for a target that is no longer blocked, so such markers keep
            // the old form.
            var options = options(target.get(), player, catalog, resolve);
            // An old marker is a raw requirement id. The code first looks for a path whose leaf
            // condition has that id, then falls back to a path whose root has it, and stores the
            // v2 id of that path's leaf.
            var path = options.paths().stream()
                    .filter(p -> ResearchRequirements.id(p.condition().requirement()).equals(saved.getValue()))
                    .findFirst()
                    .or(() -> options.paths().stream()
                            .filter(p -> ResearchRequirements.id(p.root().requirement()).equals(saved.getValue()))
                            .findFirst());
            if (path.isPresent()) {
                player.rememberGuidance(saved.getKey(), id(path.get().condition()));
                changed = true;
            }
        }
        // True if at least one marker was rewritten, which tells the caller the player data
        // changed.
        return changed;
    }

    public static Options options(ResearchDefinition target, PlayerKnowledge player, ResearchCatalog catalog,
                                  java.util.function.Function<ResearchDefinition,
                                          List<ResearchRequirementData.Entry>> resolve) {
        // A target that is not blocked needs no guidance, so both lists are empty.
        if (!blocked(target, player, catalog)) return new Options(List.of(), List.of());
        var context = new Context(player, catalog, resolve);
        // direct holds the target's own unmet rows, after the alternative and kind filtering done
        // in missing.
        var direct = context.missing(target);
        // Free links are direct research parents that exist under their canonical key, share the
        // target's category and can be researched now; following them costs nothing.
        var free = direct.stream()
                .filter(row -> row.requirement().kind() == ResearchRequirements.Kind.RESEARCH)
                .filter(row -> catalog.find(context.canonical(row.requirement().key())).filter(parent ->
                        parent.category().equals(target.category()) && context.researchable(parent)).isPresent())
                .toList();
        var paths = new ArrayList<Path>();
        // Every direct row is also expanded, free ones included, so paths can overlap the free
        // links.
        for (var root : direct) paths.addAll(context.expand(target, root));
        return new Options(free, paths);
    }

    /**
     * Holds one options call's player, catalog and resolver. It caches resolved requirement rows
     * per research key, so a research reached from several parents is resolved once.
     */
    private static final class Context {
        final PlayerKnowledge player; final ResearchCatalog catalog; final ResearchRules rules;
        final java.util.function.Function<ResearchDefinition,
                List<ResearchRequirementData.Entry>> resolve;
        final Map<String,List<ResearchRequirementData.Entry>> rows = new HashMap<>();

        Context(PlayerKnowledge player, ResearchCatalog catalog,
                java.util.function.Function<ResearchDefinition,
                        List<ResearchRequirementData.Entry>> resolve) {
            this.player = player; this.catalog = catalog; this.resolve = resolve;
            this.rules = new ResearchRules(catalog, ResearchCatalogs::enabled);
        }
        String canonical(String key) {
            // Keys that exist in the catalog map to their original definition's key, so aliases
            // share one visited entry; unknown keys pass through unchanged.
            return catalog.find(key).map(r -> catalog.original(key).key()).orElse(key);
        }
        /**
         * A research counts as actionable when it is visible, its prerequisites are met and it is
         * not virtual, auto-unlocked or a stub.
         */
        boolean researchable(ResearchDefinition research) {
            return ResearchBookActions.visible(player, research, rules, ResearchCatalogs::enabled)
                    && rules.prerequisites(player, research.key())
                    && !research.has(ResearchDefinition.Flag.VIRTUAL)
                    && !research.has(ResearchDefinition.Flag.AUTO_UNLOCK)
                    && !research.has(ResearchDefinition.Flag.STUB);
        }
        List<ResearchRequirementData.Entry> missing(ResearchDefinition research) {
            var all = rows.computeIfAbsent(research.key(), key -> resolve.apply(research));
            // Alternatives form two groups: research parents and everything else. Once any
            // alternative in a group is complete, the other alternatives of that group no longer
            // count as missing.
            var anyParent = all.stream().anyMatch(row -> row.requirement().alternative()
                    && row.requirement().kind() == ResearchRequirements.Kind.RESEARCH
                    && row.complete(player));
            var anyScan = all.stream().anyMatch(row -> row.requirement().alternative()
                    && row.requirement().kind() != ResearchRequirements.Kind.RESEARCH
                    && row.complete(player));
            var result = all.stream().filter(row -> !row.complete(player))
                    .filter(row -> !row.requirement().alternative()
                            || (row.requirement().kind() == ResearchRequirements.Kind.RESEARCH
                            ? !anyParent : !anyScan))
                    .filter(row -> switch (row.requirement().kind()) {
                        // Item, entity and aspect rows only count for hidden or lost research and
                        // are dropped everywhere else.
                        case ITEM, ENTITY, ASPECT -> research.has(ResearchDefinition.Flag.HIDDEN)
                                || research.has(ResearchDefinition.Flag.LOST);
                        default -> true;
                    }).toList();
            // An empty list stands when the research can be studied or is done. Otherwise a
            // blocked research with nothing left to show gets one synthetic SPECIAL entry, so the
            // walk still ends on a condition.
            if (!result.isEmpty() || researchable(research)
                    || rules.completed(player, research.key())) return result;
            // Hidden or lost research gets a clue/ prefix, so research key r becomes clue/r; all
            // others use the key as is.
            String key = (research.has(ResearchDefinition.Flag.HIDDEN)
                    || research.has(ResearchDefinition.Flag.LOST) ? "clue/" : "") + research.key();
            var requirement = new ResearchRequirements.Requirement(
                    ResearchRequirements.Kind.SPECIAL, key, java.util.Optional.empty(), false);
            return List.of(new ResearchRequirementData.Entry(
                    requirement, List.of(), List.of(), "", research.key()));
        }
        /** Breadth-first walk from one direct requirement down to the nearest actionable conditions. */
        List<Path> expand(ResearchDefinition target, ResearchRequirementData.Entry root) {
            // The target starts out visited, so a requirement cycle leading back to it is cut.
            var visited = new HashSet<String>(Set.of(target.key()));
            // Keyed by v2 id and filled with putIfAbsent; because the queue is breadth-first, each
            // condition keeps its shallowest path.
            var result = new LinkedHashMap<String,Path>();
            var pending = new ArrayDeque<Path>();
            pending.add(new Path(root, root));
            while (!pending.isEmpty()) {
                var state = pending.removeFirst();
                var row = state.condition();
                // Completed rows lead nowhere and are dropped.
                if (row.complete(player)) continue;
                // Any non-research row is a leaf the player can act on directly.
                if (row.requirement().kind() != ResearchRequirements.Kind.RESEARCH) {
                    result.putIfAbsent(id(row), state);
                    continue;
                }
                String key = canonical(row.requirement().key());
                var definition = catalog.find(key).filter(ResearchCatalogs::enabled);
                // Disabled or unknown parents and research already visited are skipped, which
                // bounds the walk by the number of research keys.
                if (definition.isEmpty() || !visited.add(key)) continue;
                // A research the player can study now ends the branch; otherwise its own missing
                // rows are queued one level deeper. For example, target T needing an unstudiable
                // parent P that needs scan S gives the path (P, S, 2).
                if (researchable(definition.get())) result.putIfAbsent(id(row), state);
                else for (var child : missing(definition.get()))
                    pending.addLast(new Path(root, child, state.depth() + 1));
            }
            return List.copyOf(result.values());
        }
    }

    /** Spend the guidance cost to remember a random path condition when no free link or current choice exists. */
    public static ResearchBookActions.Result listen(ResearchDefinition target, PlayerKnowledge player,
            ResearchCatalog catalog, AspectCatalog aspects,
            java.util.function.Function<ResearchDefinition,
                    List<ResearchRequirementData.Entry>> resolve,
            IntUnaryOperator random) {
        if (!eligible(target, player, catalog)) return rejected();
        var options = options(target, player, catalog, resolve);
        // Guidance is refused while a free link exists or the player already listens to a path of
        // this target, so the cost is not spent twice.
        if (!options.free().isEmpty() || options.current(target.key(), player).isPresent())
            return rejected();
        var candidates = new LinkedHashMap<String,ResearchRequirementData.Entry>();
        // Several roots can reach the same condition. Deduplicating by v2 id, in path order, gives
        // each condition an equal chance.
        options.paths().forEach(path -> candidates.putIfAbsent(id(path.condition()), path.condition()));
        if (candidates.isEmpty()) return rejected();
        var cost = cost(target);
        // Every cost tag must be known and hold at least one point; otherwise the refusal is
        // POINTS rather than PREREQUISITES.
        if (cost.stream().anyMatch(tag -> !player.knows(aspects.require(tag))
                || player.poolAmount(aspects.require(tag)) < 1))
            return new ResearchBookActions.Result(java.util.Optional.empty(),
                    java.util.Optional.of(ResearchBookActions.Rejection.POINTS));
        // The deduction and the new marker go on a copy that is returned in the Change; the passed
        // player is not written here.
        var next = player.copy();
        cost.forEach(tag -> next.changePool(aspects.require(tag), -1));
        // random receives the candidate count and must return an index from 0 up to one less than
        // that count.
        next.rememberGuidance(target.key(), new ArrayList<>(candidates.keySet())
                .get(random.applyAsInt(candidates.size())));
        return new ResearchBookActions.Result(java.util.Optional.of(
                new ResearchBookActions.Change(next, List.of(), List.of())), java.util.Optional.empty());
    }

    /**
     * Returns the row whose raw requirement id equals the stored marker, as long as it is still
     * incomplete. An alternative row stops counting once another alternative of its group
     * (research or not) is complete.
     */
    public static java.util.Optional<ResearchRequirements.Requirement> current(String target,
            PlayerKnowledge player, List<ResearchRequirements.Requirement> rows,
            Predicate<ResearchRequirements.Requirement> complete) {
        if (player == null) return java.util.Optional.empty();
        var chosen = player.guidance().get(target);
        return rows.stream()
                .filter(row -> ResearchRequirements.id(row).equals(chosen) && !complete.test(row))
                .filter(row -> !row.alternative() || rows.stream().noneMatch(other ->
                        other.alternative()
                                && (other.kind() == ResearchRequirements.Kind.RESEARCH) == (row.kind()
                                == ResearchRequirements.Kind.RESEARCH) && complete.test(other)))
                .findFirst();
    }

    /** Filter a research's requirements to only the one the player is currently listening for. */
    public static boolean revealed(String target, ResearchRequirements.Requirement row,
                                   boolean complete, PlayerKnowledge player) {
        // && binds tighter than ||. Every row is shown when guidance is off or the row is done;
        // otherwise only the row whose raw id matches the marker is shown, and none for a null
        // player.
        return !enabled() || complete || player != null
                && ResearchRequirements.id(row).equals(player.guidance().get(target));
    }

    public static ResearchBookActions.Result listen(ResearchDefinition target, PlayerKnowledge player,
            ResearchCatalog catalog, AspectCatalog aspects, List<ResearchRequirements.Requirement> rows,
            Predicate<ResearchRequirements.Requirement> complete) {
        // ThreadLocalRandom.nextInt(n) gives an index from 0 to n−1, as the overload taking a
        // random expects.
        return listen(target, player, catalog, aspects, rows, complete,
                ThreadLocalRandom.current()::nextInt);
    }

    /** Pick a random missing condition and spend the guidance cost. */
    public static ResearchBookActions.Result listen(ResearchDefinition target, PlayerKnowledge player,
            ResearchCatalog catalog, AspectCatalog aspects, List<ResearchRequirements.Requirement> rows,
            Predicate<ResearchRequirements.Requirement> complete, IntUnaryOperator random) {
        // Refused when the player is not eligible or a remembered row is still current.
        if (!eligible(target, player, catalog) || current(target.key(), player, rows, complete).isPresent())
            return rejected();
        // Uses the same alternative grouping as Context.missing but has no kind filter, so item,
        // entity and aspect rows are always candidates here.
        var anyParent = rows.stream().anyMatch(r -> r.alternative()
                && r.kind() == ResearchRequirements.Kind.RESEARCH && complete.test(r));
        var anyScan = rows.stream().anyMatch(r -> r.alternative()
                && r.kind() != ResearchRequirements.Kind.RESEARCH && complete.test(r));
        var candidates = rows.stream().filter(r -> !complete.test(r))
                .filter(r -> !r.alternative() || (r.kind() == ResearchRequirements.Kind.RESEARCH
                        ? !anyParent : !anyScan)).toList();
        if (candidates.isEmpty()) return rejected();
        var cost = cost(target);
        if (cost.stream().anyMatch(tag -> !player.knows(aspects.require(tag))
                || player.poolAmount(aspects.require(tag)) < 1))
            return new ResearchBookActions.Result(java.util.Optional.empty(),
                    java.util.Optional.of(ResearchBookActions.Rejection.POINTS));
        var next = player.copy();
        cost.forEach(tag -> next.changePool(aspects.require(tag), -1));
        // Stores the raw requirement id, the form that current and revealed compare against, not
        // the v2 id.
        next.rememberGuidance(target.key(),
                ResearchRequirements.id(candidates.get(random.applyAsInt(candidates.size()))));
        return new ResearchBookActions.Result(java.util.Optional.of(
                new ResearchBookActions.Change(next, List.of(), List.of())), java.util.Optional.empty());
    }

    /**
     * Every refusal other than a cost shortfall uses PREREQUISITES and carries no change.
     */
    private static ResearchBookActions.Result rejected() {
        return new ResearchBookActions.Result(java.util.Optional.empty(),
                java.util.Optional.of(ResearchBookActions.Rejection.PREREQUISITES));
    }
}
