/*
 * Evaluates the conditions block of an aspect data object against a predicate that tells whether a
 * mod is loaded. loaded is the live ModList check that callers may pass as that predicate, and
 * holds recurses so that forge:not conditions can nest.
 */
package vellenix.aspect.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

import net.minecraftforge.fml.ModList;

/** Mod conditions of aspect data: {"conditions":[{"type":"forge:mod_loaded","modid":...}]}. */
public final class AspectModConditions {
    private AspectModConditions() {
    }

    public static boolean loaded(String modId) {
        ModList mods = ModList.get();
        // A null ModList reads as no mod being loaded.
        return mods != null && mods.isLoaded(modId);
    }

    /** True when every condition holds; an object without conditions always matches. */
    public static boolean matches(JsonObject json, Predicate<String> modLoaded) {
        if (!json.has("conditions")) {
            return true;
        }
        for (JsonElement condition : json.getAsJsonArray("conditions")) {
            if (!holds(condition.getAsJsonObject(), modLoaded)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(JsonObject condition, Predicate<String> modLoaded) {
        String type = condition.get("type").getAsString();
        return switch (type) {
            case "forge:mod_loaded" -> modLoaded.test(condition.get("modid").getAsString());
            case "forge:not" -> !holds(condition.getAsJsonObject("value"), modLoaded);
            // An unknown condition type throws instead of counting as false, so the bad file fails
            // where it is read.
            default -> throw new IllegalArgumentException("Unknown condition " + type);
        };
    }
}
