/*
 * Merges "additions" into the pages of research entries in a book JSON, working on a copy of the
 * input. The additions are sorted by priority and then id, checked, and collected into lists of
 * components to put before or after each target's own pages. The addition-level conditions are
 * merged into each component. Finally each entry's page list is rebuilt, the "additions" field is
 * removed, and recount() updates the page counts in the categories.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class ResearchPageAdditions {
    private ResearchPageAdditions() {
    }

    public static JsonObject apply(JsonObject source) {
        JsonObject result = source.deepCopy();
        // When there are no additions the copy is returned as it is, and no recount is done.
        if (!result.has("additions")) {
            return result;
        }
        LinkedHashMap<String, JsonObject> entries = new LinkedHashMap<>();
        // The map values are the same objects found inside result, so changing them changes the
        // returned JSON.
        result.getAsJsonArray("pages").forEach(entry -> entries.put(entry.getAsJsonObject().get("key").getAsString(), entry.getAsJsonObject()));
        ArrayList<JsonObject> additions = new ArrayList<>();
        result.getAsJsonArray("additions").forEach(entry -> additions.add(entry.getAsJsonObject()));
        // A lower priority comes first, and a missing priority counts as 0. For example, additions
        // with priorities 5, none and -1 are applied in the order -1, 0, 5, with ties ordered by
        // id. Their components are appended in that order.
        additions.sort(Comparator.comparingInt((JsonObject entry) -> entry.has("priority") ? entry.get("priority").getAsInt() : 0)
                .thenComparing(entry -> entry.get("id").getAsString()));
        HashSet<String> ids = new HashSet<>();
        HashMap<String, JsonArray> starts = new HashMap<>();
        HashMap<String, JsonArray> ends = new HashMap<>();
        for (JsonObject addition : additions) {
            String id = addition.get("id").getAsString();
            String key = addition.get("research").getAsString();
            // The id is recorded before the target check, so an optional addition that gets
            // skipped still rules out a later addition with the same id.
            if (!ids.add(id)) {
                throw new IllegalArgumentException("Duplicate book addition " + id);
            }
            if (!entries.containsKey(key)) {
                if (addition.has("optional") && addition.get("optional").getAsBoolean()) {
                    continue;
                }
                throw new IllegalArgumentException("Unknown book addition target " + key);
            }
            String position = addition.get("position").getAsString();
            HashMap<String, JsonArray> target = switch (position) {
                case "start" -> starts;
                case "end" -> ends;
                default -> throw new IllegalArgumentException("Invalid book addition position " + position);
            };
            JsonArray content = target.computeIfAbsent(key, ignored -> new JsonArray());
            for (JsonElement element : addition.getAsJsonArray("components")) {
                JsonObject component = element.getAsJsonObject().deepCopy();
                if (addition.has("conditions")) {
                    JsonArray conditions = new JsonArray();
                    // The addition's conditions come first, followed by any conditions the
                    // component already had.
                    conditions.addAll(addition.getAsJsonArray("conditions"));
                    if (component.has("conditions")) {
                        conditions.addAll(component.getAsJsonArray("conditions"));
                    }
                    component.add("conditions", conditions);
                }
                content.add(component);
            }
        }
        entries.forEach((key, entry) -> {
            JsonArray content = new JsonArray();
            if (starts.containsKey(key)) {
                content.addAll(starts.get(key));
            }
            JsonArray original = entry.getAsJsonArray("pages");
            // When components are placed in front of an entry, its first original page loses its
            // page_break flag.
            if (!content.isEmpty() && !original.isEmpty()) {
                original.get(0).getAsJsonObject().remove("page_break");
            }
            content.addAll(original);
            if (ends.containsKey(key)) {
                content.addAll(ends.get(key));
            }
            entry.add("pages", content);
        });
        result.remove("additions");
        recount(result);
        return result;
    }

    /**
     * Sets pageCount on each category research row to the length of the matching entry's pages
     * array. Rows with no matching key are left unchanged.
     */
    public static void recount(JsonObject json) {
        HashMap<String, Integer> counts = new HashMap<>();
        json.getAsJsonArray("pages").forEach(entry -> counts.put(entry.getAsJsonObject().get("key").getAsString(), entry.getAsJsonObject().getAsJsonArray("pages").size()));
        json.getAsJsonArray("categories").forEach(category -> category.getAsJsonObject().getAsJsonArray("research").forEach(entry -> {
            JsonObject row = entry.getAsJsonObject();
            Integer count = counts.get(row.get("key").getAsString());
            if (count != null) {
                row.addProperty("pageCount", count);
            }
        }));
    }
}
