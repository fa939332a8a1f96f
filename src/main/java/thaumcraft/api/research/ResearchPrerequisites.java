package thaumcraft.api.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hooks through which other mods make research require further parents. */
public final class ResearchPrerequisites {
    private static final List<Link> LINKS = new CopyOnWriteArrayList<>();

    private ResearchPrerequisites() {
    }

    private record Link(String research, String parent) {
    }

    /** The research then needs the parent completed before it can be bought. */
    public static void register(String research, String parent) {
        LINKS.add(new Link(research, parent));
    }

    /**
     * Writes the registered parents into a copy of the merged research data. A link naming
     * research that is not loaded is skipped, so a missing add-on never fails the load.
     */
    public static JsonObject materialize(JsonObject data) {
        // Always a copy, even with no links, so the caller may treat the result as its own.
        JsonObject result = data.deepCopy();
        if (LINKS.isEmpty()) return result;
        // The first pass collects the keys of every category, so a parent from a later category is
        // still found by the second pass.
        Set<String> keys = new HashSet<>();
        for (JsonElement category : result.getAsJsonArray("categories"))
            for (JsonElement row : category.getAsJsonObject().getAsJsonArray("research"))
                keys.add(row.getAsJsonObject().get("key").getAsString());
        for (JsonElement category : result.getAsJsonArray("categories"))
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("research")) {
                JsonObject row = element.getAsJsonObject();
                String key = row.get("key").getAsString();
                for (Link link : LINKS) {
                    // A link applies only when its research is this row and its parent is loaded.
                    // A link for unknown research matches no row.
                    if (!link.research().equals(key) || !keys.contains(link.parent())) continue;
                    if (!row.has("parents")) row.add("parents", new JsonArray());
                    JsonArray parents = row.getAsJsonArray("parents");
                    JsonPrimitive parent = new JsonPrimitive(link.parent());
                    // Duplicates are skipped, so a parent already in the data or registered twice
                    // appears once.
                    if (!parents.contains(parent)) parents.add(parent);
                }
            }
        return result;
    }
}
