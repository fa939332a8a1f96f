/*
 * Resolves conditional content in a book JSON, working on a copy. Pages and group entries that
 * have "conditions" are kept only if the predicate accepts them; content without conditions is
 * always kept. The conditions field is removed from whatever is kept. Each entry's remaining page
 * count is then written as pageCount on the matching category rows.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.function.Predicate;

public final class ResearchPageConditions {
    private ResearchPageConditions() {
    }

    public static JsonObject materialize(JsonObject source, Predicate<JsonObject> enabled) {
        JsonObject result = source.deepCopy();
        HashMap<String, Integer> counts = new HashMap<>();
        for (JsonElement element : result.getAsJsonArray("pages")) {
            JsonObject entry = element.getAsJsonObject();
            JsonArray pages = new JsonArray();
            for (JsonElement value : entry.getAsJsonArray("pages")) {
                JsonObject page = value.getAsJsonObject();
                // The predicate sees the whole page with its conditions still attached, so the
                // test has to run before the remove below.
                if (page.has("conditions") && !enabled.test(page)) {
                    continue;
                }
                page.remove("conditions");
                if (page.has("group")) {
                    JsonObject group = page.getAsJsonObject("group");
                    JsonArray entries = new JsonArray();
                    for (JsonElement member : group.getAsJsonArray("entries")) {
                        JsonObject row = member.getAsJsonObject();
                        // Group entries are filtered one by one with the same rule, inside a page
                        // that has already been kept.
                        if (row.has("conditions") && !enabled.test(row)) {
                            continue;
                        }
                        row.remove("conditions");
                        entries.add(row);
                    }
                    group.add("entries", entries);
                }
                pages.add(page);
            }
            entry.add("pages", pages);
            // The count includes only the pages that survived filtering, so pageCount matches what
            // is actually shown.
            counts.put(entry.get("key").getAsString(), pages.size());
        }
        for (JsonElement category : result.getAsJsonArray("categories")) {
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("research")) {
                JsonObject entry = element.getAsJsonObject();
                Integer count = counts.get(entry.get("key").getAsString());
                if (count != null) {
                    entry.addProperty("pageCount", count);
                }
            }
        }
        return result;
    }
}
