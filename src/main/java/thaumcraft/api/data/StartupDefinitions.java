package thaumcraft.api.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Predicate;

import vellenix.aspect.item.AspectModConditions;

/** Rules for the definitions read at startup, and the normalisation of their rows. */
public final class StartupDefinitions {
    /**
     * Fixed: cycles are disallowed and there are no aliases. Map.of() is immutable.
     */
    private static final Rules RULES = new Rules(false, Map.of());

    private StartupDefinitions() {
    }

    /** Whether aspect components may form cycles, and which old aspect tags stand for which. */
    public record Rules(boolean allowAspectCycles, Map<String, String> aspectAliases) {
    }

    public static Rules rules() {
        return RULES;
    }

    /**
     * Drops the rows of one definition kind whose mod conditions fail; survivors lose their
     * conditions field. The given array is not changed.
     */
    public static JsonArray normalize(String kind, JsonArray rows, Predicate<String> modLoaded, Rules rules) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            // Copied before conditions is removed, so the caller's rows stay unchanged. A row that
            // is not a JSON object makes Gson throw here.
            JsonObject row = element.getAsJsonObject().deepCopy();
            if (!AspectModConditions.matches(row, modLoaded)) {
                continue;
            }
            // Only rows that passed their conditions reach this point; an empty input gives an
            // empty array.
            row.remove("conditions");
            result.add(row);
        }
        return result;
    }
}
