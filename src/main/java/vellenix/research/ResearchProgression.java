/*
 * Applies research completions to a player's knowledge and records the warp each one grants.
 * completeTrusted does the work with no prerequisite checks; unlockAutomatic applies it to
 * enabled, non-mirror auto-unlock entries not yet among the research markers, and completeEligible
 * applies it to one entry and its siblings only when the rules object, built from the same catalog
 * and filter, reports them incomplete with prerequisites met.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class ResearchProgression {
    private final ResearchCatalog catalog;
    private final Predicate<ResearchDefinition> enabled;
    private final ResearchRules rules;

    public record Completion(String key, int permanentWarp, int stickyWarp) {
    }

    public ResearchProgression(ResearchCatalog catalog, Predicate<ResearchDefinition> enabled) {
        this.catalog = Objects.requireNonNull(catalog);
        this.enabled = Objects.requireNonNull(enabled);
        rules = new ResearchRules(catalog, enabled);
    }

    public List<String> missingAutomatic(PlayerKnowledge knowledge) {
        return catalog.all().stream()
                .filter(enabled)
                .filter(entry -> !entry.mirror() && entry.has(ResearchDefinition.Flag.AUTO_UNLOCK))
                .map(ResearchDefinition::key)
                .filter(key -> !knowledge.researchMarkers().contains(key))
                .toList();
    }

    public List<Completion> unlockAutomatic(PlayerKnowledge knowledge, boolean disableWarp) {
        var result = new ArrayList<Completion>();
        for (var key : missingAutomatic(knowledge)) {
            completeTrusted(knowledge, key, disableWarp).ifPresent(result::add);
        }
        return List.copyOf(result);
    }

    public Optional<Completion> completeTrusted(PlayerKnowledge knowledge, String key,
                                                boolean disableWarp) {
        // Mirror keys, and keys whose rememberResearch call returns false, yield no completion and
        // no warp; a key absent from the catalog is still remembered, with 0 warp.
        if (catalog.find(key).filter(ResearchDefinition::mirror).isPresent()) {
            return Optional.empty();
        }
        if (!knowledge.rememberResearch(key)) {
            return Optional.empty();
        }
        // Warp is 0 when disabled, for tutorial entries or for unknown keys; otherwise the smaller
        // half goes to sticky, e.g. warp 5 gives 2 sticky and 3 permanent, and warp 1 gives 0
        // sticky and 1 permanent.
        int warp = disableWarp ? 0
                : catalog.find(key).filter(entry -> !entry.tutorial())
                .map(ResearchDefinition::warp).orElse(0);
        int sticky = warp / 2;
        int permanent = warp - sticky;
        if (permanent > 0) {
            knowledge.changeWarp(PlayerKnowledge.WarpKind.PERMANENT, permanent);
        }
        if (sticky > 0) {
            knowledge.changeWarp(PlayerKnowledge.WarpKind.STICKY, sticky);
        }
        // The warp counter is reset to the new total only when some warp was granted.
        if (warp > 0) {
            knowledge.setWarpCounter(knowledge.totalWarp());
        }
        return Optional.of(new Completion(key, permanent, sticky));
    }

    public List<Completion> completeEligible(PlayerKnowledge knowledge, String key,
                                             boolean disableWarp) {
        var entry = catalog.find(key).filter(enabled);
        if (entry.isEmpty() || entry.get().mirror()
                || rules.completed(knowledge, key)
                || !rules.prerequisites(knowledge, key)) {
            return List.of();
        }
        var result = new ArrayList<Completion>();
        completeTrusted(knowledge, key, disableWarp).ifPresent(result::add);
        // Siblings are checked after key has been recorded, so their checks see that updated
        // knowledge; unlike key they are not filtered by enabled, though mirror siblings still
        // yield nothing from completeTrusted.
        for (var sibling : entry.get().siblings()) {
            if (!rules.completed(knowledge, sibling)
                    && rules.prerequisites(knowledge, sibling)) {
                completeTrusted(knowledge, sibling, disableWarp).ifPresent(result::add);
            }
        }
        return List.copyOf(result);
    }
}
