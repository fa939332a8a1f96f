/*
 * Finds the first research page producing an item that matches a predicate, returning the research
 * key and the page's index within that entry's list. find and findCompleted share one search over
 * the pages map in its iteration order, and findCompleted skips entries that are not complete
 * before looking at their pages.
 */
package vellenix.research;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class ResearchRecipeLinks {
    private final ResearchPages pages;
    private final ResearchPageRecipes recipes;

    public record Target(String research, int sourcePage) {
    }

    public ResearchRecipeLinks(ResearchPages pages, ResearchPageRecipes recipes) {
        this.pages = pages;
        this.recipes = recipes;
    }

    public Optional<Target> find(Predicate<ResearchDefinition.Stack> matches,
                                 Predicate<String> complete) {
        return find(matches, complete, false);
    }

    public Optional<Target> findCompleted(Predicate<ResearchDefinition.Stack> matches,
                                          Predicate<String> complete) {
        return find(matches, complete, true);
    }

    private Optional<Target> find(Predicate<ResearchDefinition.Stack> matches,
                                  Predicate<String> complete, boolean skipLocked) {
        for (var entry : pages.entries().entrySet()) {
            if (skipLocked && !complete.test(entry.getKey())) {
                continue;
            }
            for (int index = 0; index < entry.getValue().size(); index++) {
                var page = entry.getValue().get(index);
                // Crucible pages match through the first key of each reference in their sequence,
                // looked up in recipes, where a missing key throws; a match in an incomplete entry
                // is passed over and the search goes on.
                if (page.type() == ResearchPage.Type.CRUCIBLE_CRAFTING
                        && page.recipe() instanceof ResearchPage.Sequence sequence) {
                    for (var choice : sequence.elements()) {
                        if (choice instanceof ResearchPage.Reference reference
                                && recipes.require(reference.keys().get(0)).definition()
                                instanceof ResearchPageRecipes.Crucible crucible
                                && crucible.output() instanceof ResearchPage.Item output
                                && matches.test(output.stack())
                                && complete.test(entry.getKey())) {
                            return Optional.of(new Target(entry.getKey(), index));
                        }
                    }
                } else if (page.output().isPresent()
                        && matches.test(page.output().get())) {
                    return complete.test(entry.getKey())
                            ? Optional.of(new Target(entry.getKey(), index))
                            : Optional.empty();
                }
            }
        }
        return Optional.empty();
    }
}
