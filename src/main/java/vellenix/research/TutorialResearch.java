/*
 * Builds a copy of a research catalog with conditional tutorial entries removed unless the
 * completed predicate accepts them. The work runs in three passes over a deep copy: filter
 * research rows while collecting removed and remaining keys, drop pages keyed to removed research,
 * then prune suggestedResearch lists. The copy is finally passed to ResearchPageAdditions.recount.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/** Removes conditional tutorial research whose conditions do not hold. */
public final class TutorialResearch {
    private TutorialResearch() {}

    /** Returns a filtered copy; the source is not modified. */
    public static JsonObject materialize(JsonObject catalog, Predicate<JsonObject> completed) {
        JsonObject materialized = catalog.deepCopy();
        Set<String> removedResearch = new HashSet<>();
        Set<String> remainingResearch = new HashSet<>();
        for (JsonElement categoryElement : materialized.getAsJsonArray("categories")) {
            JsonObject category = categoryElement.getAsJsonObject();
            JsonArray research = new JsonArray();
            for (JsonElement element : category.getAsJsonArray("research")) {
                JsonObject row = element.getAsJsonObject();
                String key = row.get("key").getAsString();
                // A row is a tutorial if isTutorial is true or tutorialMirror is present. Only
                // tutorial rows that have conditions are tested against the predicate.
                boolean tutorial = hasFlag(row, "isTutorial") || row.has("tutorialMirror");
                // For example, a row with isTutorial true and conditions is removed when completed
                // returns false for it. The same row without conditions is always kept.
                if (tutorial && row.has("conditions") && !completed.test(row)) removedResearch.add(key);
                else {
                    // Kept rows go into a new array in their original order, which then replaces
                    // the category's list.
                    research.add(row);
                    remainingResearch.add(key);
                }
            }
            category.add("research", research);
        }
        // Drop pages that belong to removed research.
        JsonArray pages = new JsonArray();
        for (JsonElement element : materialized.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            // Pages are dropped only when their key is a removed research key. Pages with keys
            // found in no category are kept.
            if (!removedResearch.contains(page.get("key").getAsString())) pages.add(page);
        }
        materialized.add("pages", pages);
        // Drop suggestions that point to removed research.
        for (JsonElement categoryElement : materialized.getAsJsonArray("categories")) {
            JsonArray research = categoryElement.getAsJsonObject().getAsJsonArray("research");
            for (JsonElement researchElement : research) {
                JsonObject row = researchElement.getAsJsonObject();
                if (!row.has("suggestedResearch")) continue;
                JsonArray suggestions = new JsonArray();
                for (JsonElement suggestion : row.getAsJsonArray("suggestedResearch")) {
                    // Only keys in remainingResearch survive, so suggestions naming research that
                    // appears in no category are dropped as well.
                    if (remainingResearch.contains(suggestion.getAsString())) suggestions.add(suggestion);
                }
                row.add("suggestedResearch", suggestions);
            }
        }
        ResearchPageAdditions.recount(materialized);
        return materialized;
    }

    private static boolean hasFlag(JsonObject row, String name) {
        // A missing flag counts as false.
        return row.has(name) && row.get(name).getAsBoolean();
    }
}
