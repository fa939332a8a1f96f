/*
 * Collects the identity of every node in a book text component tree into one set and rejects blank
 * or repeated identities. A node's identity is its explicit id, or else its path, and children
 * extend their parent's identity.
 */
package vellenix.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stable text-component addresses. */
public final class BookComponentIds {
    private BookComponentIds() {}

    public static void add(Set<String> ids, String id) {
        if (id == null || id.isBlank() || !ids.add(id))
            throw new IllegalArgumentException("Invalid or duplicate book component id " + id);
    }

    public static void text(Set<String> ids, JsonElement raw, String path) {
        if (raw == null || raw.isJsonNull()) return;
        // Example: an object without an id at path p with two extra entries yields p, p/extra/0
        // and p/extra/1.
        String name = raw.isJsonObject() && raw.getAsJsonObject().has("id")
                ? raw.getAsJsonObject().get("id").getAsString() : path;
        add(ids, name);
        if (raw.isJsonArray()) {
            int i = 0;
            for (JsonElement e : raw.getAsJsonArray()) text(ids, e, name + "/" + i++);
        } else if (raw.isJsonObject()) {
            JsonObject o = raw.getAsJsonObject();
            if (o.has("localized")) {
                JsonObject loc = o.getAsJsonObject("localized");
                if (!loc.has("en_us"))
                    throw new IllegalArgumentException("Localized book text requires en_us fallback");
                // Translation choices are exclusive variants of one text site, so each branch
                // may reuse the same identities.
                HashSet<String> alternatives = new HashSet<>();
                for (Map.Entry<String, JsonElement> alternative : loc.entrySet()) {
                    // Each branch starts from a copy of the ids collected so far, so it still
                    // clashes with them; the union of the branches is merged afterwards, so extra
                    // and with children cannot reuse a localized identity.
                    HashSet<String> branch = new HashSet<>(ids);
                    text(branch, alternative.getValue(), name + "/localized");
                    alternatives.addAll(branch);
                }
                ids.addAll(alternatives);
            }
            for (String list : List.of("extra", "with")) if (o.has(list)) {
                int i = 0;
                for (JsonElement e : o.getAsJsonArray(list)) text(ids, e, name + "/" + list + "/" + i++);
            }
        }
    }
}
