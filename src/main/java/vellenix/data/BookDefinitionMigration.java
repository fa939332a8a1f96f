/*
 * Fills in missing fields on research book entries in place: pages get a generated id, a
 * page_break flag that defaults to true, and plain-string text replaced by
 * ResearchPage.translation output with import_legacy set.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import vellenix.research.ResearchPage;

public final class BookDefinitionMigration {

    private BookDefinitionMigration() {
    }

    /**
     * Pages that already have an id are left untouched but still advance the index. Ids use the
     * 1-based page position: key alchemy in namespace mymod gives mymod:alchemy/page/3 for the
     * third page, while a key that already contains a colon is used as written.
     */
    public static void upgradeMissingIds(JsonArray entries, String namespace) {
        for (JsonElement value : entries) {
            JsonObject entry = value.getAsJsonObject();
            String key = entry.get("key").getAsString();
            int index = 0;
            for (JsonElement element : entry.getAsJsonArray("pages")) {
                JsonObject page = element.getAsJsonObject();
                index++;
                if (page.has("id")) continue;
                page.addProperty("id", (key.contains(":") ? key : namespace + ":" + key) + "/page/" + index);
                if (!page.has("page_break")) page.addProperty("page_break", true);
                if (page.has("text") && page.get("text").isJsonPrimitive()) {
                    page.add("text", ResearchPage.translation(page.get("text").getAsString()));
                    page.addProperty("import_legacy", true);
                }
            }
        }
    }

    /**
     * Unlike upgradeMissingIds, the page_break default and text conversion apply to every page,
     * including those that already had an id; only id generation is conditional.
     */
    public static void upgrade(JsonArray entries, String namespace) {
        for (JsonElement value : entries) {
            JsonObject entry = value.getAsJsonObject();
            String key = entry.get("key").getAsString();
            int index = 0;
            for (JsonElement element : entry.getAsJsonArray("pages")) {
                JsonObject page = element.getAsJsonObject();
                index++;
                if (!page.has("id")) page.addProperty("id", (key.contains(":") ? key : namespace + ":" + key) + "/page/" + index);
                if (!page.has("page_break")) page.addProperty("page_break", true);
                if (page.has("text") && page.get("text").isJsonPrimitive()) {
                    page.add("text", ResearchPage.translation(page.get("text").getAsString()));
                    page.addProperty("import_legacy", true);
                }
            }
        }
    }
}
