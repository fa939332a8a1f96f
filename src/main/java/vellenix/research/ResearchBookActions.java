/*
 * Applies the research book's player actions to a PlayerKnowledge and reports each outcome as a
 * Change or a Rejection: buying a research with aspect points, reading a tutorial, opening the
 * book and creative completion. All actions share one catalog and one enabled predicate, and the
 * constructor builds ResearchRules and ResearchProgression from them, so visibility, prerequisite
 * and completion checks see the same enabled entries. Validation runs before any copy is made.
 * Each accepted action does its work on knowledge.copy() and returns that copy inside the Change.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.research.ResearchCategories;

/** Deterministic transition rules for server-owned book mutations. */
public class ResearchBookActions {
    /**
     * How a research that is not yet completed gets unlocked; route chooses it from the entry and
     * the server difficulty.
     */
    public enum Route { PURCHASE, NOTE, TUTORIAL }
    /**
     * Each value names the first check in purchase or readTutorial that failed, so the order of
     * those checks decides which one is reported when several apply.
     */
    public enum Rejection { UNKNOWN, HIDDEN, COMPLETED, PREREQUISITES, NEEDS_NOTE, INVALID_COST, POINTS }

    /**
     * Outcome of an accepted action: the changed knowledge, the completions, and the aspect tags
     * newly discovered. Both lists are copied, so later edits to the caller's lists do not reach
     * the record.
     */
    public record Change(PlayerKnowledge knowledge,
            List<ResearchProgression.Completion> completions, List<String> discovered) {
        public Change { completions = List.copyOf(completions); discovered = List.copyOf(discovered); }
        /**
         * A Change can hold no completions and no discoveries, for example when open had nothing
         * to apply; changed() is false then.
         */
        public boolean changed() { return !completions.isEmpty() || !discovered.isEmpty(); }
    }
    /**
     * In results built by this class exactly one side is present: reject fills only the rejection,
     * and the accepted paths fill only the change.
     */
    public record Result(Optional<Change> change, Optional<Rejection> rejection) {
        public boolean accepted() { return change.isPresent(); }
    }

    private final AspectCatalog aspects;
    private final ResearchCatalog catalog;
    private final java.util.function.Predicate<ResearchDefinition> enabled;
    private final ResearchRules rules;
    private final ResearchProgression progression;

    public ResearchBookActions(AspectCatalog aspects, ResearchCatalog catalog,
            java.util.function.Predicate<ResearchDefinition> enabled) {
        this.aspects = aspects;
        this.catalog = catalog;
        this.enabled = enabled;
        rules = new ResearchRules(catalog, enabled);
        progression = new ResearchProgression(catalog, enabled);
    }

    /**
     * Difficulty must be -1, 0 or 1, and tutorials always take the tutorial route. Otherwise an
     * entry with aspect costs is bought directly at -1, at 0 only when flagged SECONDARY, and
     * never at 1; every other case needs a note. An entry with costs but no SECONDARY flag is
     * PURCHASE at -1 but NOTE at 0 and 1, and an entry without costs is NOTE at every difficulty.
     */
    public static Route route(ResearchDefinition entry, int difficulty) {
        if (difficulty < -1 || difficulty > 1)
            throw new IllegalArgumentException("Invalid research difficulty");
        if (entry.tutorial()) return Route.TUTORIAL;
        return !entry.aspects().isEmpty()
                && (difficulty == -1 || difficulty == 0 && entry.has(ResearchDefinition.Flag.SECONDARY))
                ? Route.PURCHASE : Route.NOTE;
    }

    public boolean visible(PlayerKnowledge knowledge, ResearchDefinition entry) {
        return visible(knowledge, entry, rules, enabled);
    }

    /**
     * Checks run in a fixed order. Disabled, VIRTUAL and mirror entries are never shown, and
     * tutorials always are. ELDRITCH entries stay hidden until ELDRITCHMINOR is completed. An
     * entry that is completed, or whose "@"-prefixed key is completed, is shown whatever its
     * HIDDEN, LOST or CONCEALED flags.
     */
    public static boolean visible(PlayerKnowledge knowledge, ResearchDefinition entry,
            ResearchRules rules, java.util.function.Predicate<ResearchDefinition> enabled) {
        if (!enabled.test(entry) || entry.has(ResearchDefinition.Flag.VIRTUAL) || entry.mirror())
            return false;
        if (entry.tutorial()) return true;
        if (entry.category().equals("ELDRITCH") && !rules.completed(knowledge, "ELDRITCHMINOR"))
            return false;
        if (rules.completed(knowledge, entry.key()) || rules.completed(knowledge, "@" + entry.key()))
            return true;
        // Remaining entries show unless HIDDEN or LOST. A CONCEALED one shows only when
        // ResearchCategories.revealed accepts it, given a completion test on this knowledge and
        // the entry's prerequisite result.
        return !entry.has(ResearchDefinition.Flag.HIDDEN)
                && !entry.has(ResearchDefinition.Flag.LOST)
                && (!entry.has(ResearchDefinition.Flag.CONCEALED)
                || ResearchCategories.revealed(entry.key(), key -> rules.completed(knowledge, key),
                        rules.prerequisites(knowledge, entry.key())));
    }

    public Result purchase(PlayerKnowledge knowledge, String key, int difficulty,
            boolean disableWarp) {
        // A key missing from the catalog and a disabled entry are both reported as UNKNOWN.
        Optional<ResearchDefinition> definition = catalog.find(key).filter(enabled);
        if (definition.isEmpty()) return reject(Rejection.UNKNOWN);
        ResearchDefinition entry = definition.orElseThrow();
        if (rules.completed(knowledge, key)) return reject(Rejection.COMPLETED);
        if (!visible(knowledge, entry)) return reject(Rejection.HIDDEN);
        if (!rules.prerequisites(knowledge, key)) return reject(Rejection.PREREQUISITES);
        // Entries that need a research note, including tutorials, are refused here.
        if (route(entry, difficulty) != Route.PURCHASE) return reject(Rejection.NEEDS_NOTE);
        // Every cost is validated before anything is deducted, so a rejection needs no copy and
        // leaves nothing half paid. A zero or negative amount is refused as INVALID_COST rather
        // than treated as free. With a pool of 5 and a cost of 3 the check passes, and the copy
        // later holds 2.
        for (Map.Entry<String, Integer> cost : entry.aspects().entrySet()) {
            if (cost.getValue() <= 0) return reject(Rejection.INVALID_COST);
            if (knowledge.poolAmount(aspects.require(cost.getKey())) < cost.getValue())
                return reject(Rejection.POINTS);
        }

        PlayerKnowledge next = knowledge.copy();
        for (Map.Entry<String, Integer> cost : entry.aspects().entrySet())
            next.changePool(aspects.require(cost.getKey()), -cost.getValue());
        // completeEligible receives the already-paid copy. Once every check above has passed it
        // must complete something, so an empty result is treated as a broken invariant and throws
        // instead of producing a rejection.
        List<ResearchProgression.Completion> completed =
                progression.completeEligible(next, key, disableWarp);
        if (completed.isEmpty()) throw new IllegalStateException("Validated purchase did not complete");
        return new Result(Optional.of(new Change(next, completed, List.of())), Optional.empty());
    }

    public Result readTutorial(PlayerKnowledge knowledge, String key) {
        // Only enabled tutorial entries qualify; anything else, and mirror entries, report
        // UNKNOWN. Route and point costs are not checked for tutorials.
        ResearchDefinition entry = catalog.find(key).filter(enabled)
                .filter(ResearchDefinition::tutorial).orElse(null);
        if (entry == null || entry.mirror()) return reject(Rejection.UNKNOWN);
        if (rules.completed(knowledge, key)) return reject(Rejection.COMPLETED);
        if (!visible(knowledge, entry)) return reject(Rejection.HIDDEN);
        if (!rules.prerequisites(knowledge, key)) return reject(Rejection.PREREQUISITES);

        PlayerKnowledge next = knowledge.copy();
        // Passes true where other calls pass disableWarp. orElseThrow raises
        // NoSuchElementException if nothing is completed.
        ResearchProgression.Completion completion =
                progression.completeTrusted(next, key, true).orElseThrow();
        return new Result(Optional.of(new Change(next, List.of(completion), List.of())), Optional.empty());
    }

    public Change open(PlayerKnowledge knowledge, boolean cheatBook,
            boolean allowCheatBook, boolean disableWarp) {
        PlayerKnowledge next = knowledge.copy();
        ArrayList<ResearchProgression.Completion> completed = new ArrayList<>();
        ArrayList<String> discovered = new ArrayList<>();
        // Everything is granted only when the player uses a cheat book and the server allows it.
        // Otherwise completed entries pull in their siblings.
        if (cheatBook && allowCheatBook) {
            // Completes every enabled entry in catalog order. Each aspect the player does not yet
            // know then gets a pool of 50 and its tag is recorded as discovered; aspects already
            // known keep their pool.
            for (ResearchDefinition entry : catalog.all()) {
                if (enabled.test(entry))
                    progression.completeTrusted(next, entry.key(), disableWarp).ifPresent(completed::add);
            }
            for (Aspect aspect : aspects.all()) if (!next.knows(aspect)) {
                next.setPool(aspect, (short) 50);
                discovered.add(aspect.tag());
            }
        } else {
            // The completed test reads next, so it sees completions added earlier in this same
            // loop. A sibling is completed when it is enabled or not in the catalog at all.
            for (ResearchDefinition entry : catalog.all()) if (enabled.test(entry)
                    && rules.completed(next, entry.key())) {
                for (String sibling : entry.siblings())
                    if (catalog.find(sibling).map(enabled::test).orElse(true))
                        progression.completeTrusted(next, sibling, disableWarp)
                                .ifPresent(completed::add);
            }
        }
        return new Change(next, completed, discovered);
    }

    /** Completes a research and its recursive prerequisites for a creative player. */
    public Change completeCreative(PlayerKnowledge knowledge, String key) {
        PlayerKnowledge next = knowledge.copy();
        ArrayList<ResearchProgression.Completion> completions = new ArrayList<>();
        // A fresh visited set for each call stops cycles and repeated visits among parents.
        creativeVisit(next, key, new HashSet<>(), completions);
        return new Change(next, completions, List.of());
    }

    /**
     * Depth-first and post-order: parents and hidden parents are completed before key itself, so
     * out lists prerequisites ahead of the research that needs them. A key is marked visited
     * before lookup, so a cycle stops at the repeat, and a key missing from the catalog is
     * skipped. Completion passes true where other calls pass disableWarp.
     */
    private void creativeVisit(PlayerKnowledge next, String key, Set<String> visited,
            List<ResearchProgression.Completion> out) {
        if (!visited.add(key)) return;
        Optional<ResearchDefinition> entry = catalog.find(key);
        if (entry.isEmpty()) return;
        for (String parent : entry.get().parents()) creativeVisit(next, parent, visited, out);
        for (String parent : entry.get().hiddenParents()) creativeVisit(next, parent, visited, out);
        // Only one any-of parent is needed. If none of them is already among the research markers,
        // the first one listed is completed. The check reads next, so parents completed just above
        // count.
        if (!entry.get().parentsAny().isEmpty()
                && entry.get().parentsAny().stream().noneMatch(next.researchMarkers()::contains))
            creativeVisit(next, entry.get().parentsAny().get(0), visited, out);
        progression.completeTrusted(next, key, true).ifPresent(out::add);
    }

    private static Result reject(Rejection reason) {
        return new Result(Optional.empty(), Optional.of(reason));
    }
}
