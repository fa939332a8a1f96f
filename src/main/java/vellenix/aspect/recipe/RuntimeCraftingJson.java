/*
 * Converts RecipeAspectData to and from a JSON tree tagged format 1. encode writes items as an
 * object keyed by id, and registrations and recipes as arrays. decode reads that same layout back,
 * building its lists with List.copyOf and its items in a TreeMap, so after a round trip the items
 * are sorted by id. Keys become objects with item and metadata, aspect maps become objects of tag
 * to integer, and recipe kinds are stored as lowercase enum names.
 */
package vellenix.aspect.recipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Captured recipe data as format 1, the form it is synced to clients and shipped in. */
public final class RuntimeCraftingJson {
    private RuntimeCraftingJson() {
    }

    public static JsonElement encode(RecipeAspectData data) {
        JsonObject root = new JsonObject();
        // decode checks this number before anything else, so a change to the layout needs a new
        // number here and a matching check there.
        root.addProperty("format", 1);
        JsonObject items = new JsonObject();
        data.items().forEach((id, properties) -> {
            JsonObject item = new JsonObject();
            item.addProperty("damageable", properties.damageable());
            item.addProperty("has_subtypes", properties.hasSubtypes());
            // Written only when set, so a missing container reads back as null.
            if (properties.container() != null) {
                item.addProperty("container", properties.container());
            }
            items.add(id, item);
        });
        root.add("items", items);
        JsonArray registrations = new JsonArray();
        for (RecipeAspectData.Registration registration : data.registrations()) {
            JsonObject row = key(registration.key());
            row.add("aspects", amounts(registration.aspects()));
            registrations.add(row);
        }
        root.add("registrations", registrations);
        JsonArray recipes = new JsonArray();
        for (RecipeAspectData.Recipe recipe : data.recipes()) {
            JsonObject row = new JsonObject();
            // Locale.ROOT keeps the name the same under any default locale; decode uppercases it
            // back for Kind.valueOf, so "crucible" becomes CRUCIBLE.
            row.addProperty("kind", recipe.kind().name().toLowerCase(Locale.ROOT));
            row.add("output", key(recipe.output()));
            row.addProperty("count", recipe.outputCount());
            JsonArray ingredients = new JsonArray();
            for (RecipeAspectData.Ingredient ingredient : recipe.ingredients()) {
                JsonObject slot = new JsonObject();
                JsonArray alternatives = new JsonArray();
                ingredient.alternatives().forEach(alternative -> alternatives.add(key(alternative)));
                slot.add("alternatives", alternatives);
                slot.addProperty("choose_first_with_aspects", ingredient.chooseFirstWithAspects());
                ingredients.add(slot);
            }
            row.add("ingredients", ingredients);
            row.add("cost", amounts(recipe.cost()));
            recipes.add(row);
        }
        root.add("recipes", recipes);
        return root;
    }

    /** Reads what encode writes; any other format, or a missing field, throws. */
    public static RecipeAspectData decode(JsonElement json) {
        JsonObject root = json.getAsJsonObject();
        // This is checked before any other field is read, so a file in another format fails with
        // this message rather than a missing-field error further down.
        if (!root.has("format") || root.get("format").getAsInt() != 1) {
            throw new IllegalArgumentException("Unsupported recipe aspect format");
        }
        // The TreeMap orders items by id whatever order the JSON object lists them in.
        TreeMap<String, RecipeAspectData.ItemProperties> items = new TreeMap<>();
        root.getAsJsonObject("items").entrySet().forEach(entry -> {
            JsonObject item = entry.getValue().getAsJsonObject();
            items.put(entry.getKey(), new RecipeAspectData.ItemProperties(
                    item.get("damageable").getAsBoolean(),
                    item.get("has_subtypes").getAsBoolean(),
                    item.has("container") ? item.get("container").getAsString() : null));
        });
        List<RecipeAspectData.Registration> registrations = new ArrayList<>();
        for (JsonElement row : root.getAsJsonArray("registrations")) {
            // key(row) reads item and metadata from the registration row itself, because encode
            // writes them beside "aspects" in one object.
            registrations.add(new RecipeAspectData.Registration(key(row), amounts(row.getAsJsonObject().getAsJsonObject("aspects"))));
        }
        List<RecipeAspectData.Recipe> recipes = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("recipes")) {
            JsonObject row = element.getAsJsonObject();
            List<RecipeAspectData.Ingredient> ingredients = new ArrayList<>();
            for (JsonElement slot : row.getAsJsonArray("ingredients")) {
                List<RecipeAspectData.Key> alternatives = new ArrayList<>();
                slot.getAsJsonObject().getAsJsonArray("alternatives").forEach(alternative -> alternatives.add(key(alternative)));
                // List.copyOf makes each alternatives list unmodifiable, like the ingredient,
                // registration and recipe lists below.
                ingredients.add(new RecipeAspectData.Ingredient(List.copyOf(alternatives),
                        slot.getAsJsonObject().get("choose_first_with_aspects").getAsBoolean()));
            }
            // An unrecognised kind makes valueOf throw IllegalArgumentException, and a missing
            // field makes get return null and fail on the next call, so one bad recipe stops the
            // whole decode.
            recipes.add(new RecipeAspectData.Recipe(
                    RecipeAspectData.Kind.valueOf(row.get("kind").getAsString().toUpperCase(Locale.ROOT)),
                    key(row.get("output")),
                    row.get("count").getAsInt(),
                    List.copyOf(ingredients),
                    amounts(row.getAsJsonObject("cost"))));
        }
        return new RecipeAspectData(items, List.copyOf(registrations), List.copyOf(recipes));
    }

    /**
     * This is the reverse of key(RecipeAspectData.Key). metadata is read as it stands, so 32767
     * still means any metadata.
     */
    private static RecipeAspectData.Key key(JsonElement json) {
        JsonObject key = json.getAsJsonObject();
        return new RecipeAspectData.Key(key.get("item").getAsString(), key.get("metadata").getAsInt());
    }

    private static Map<String, Integer> amounts(JsonObject json) {
        // Kept in file order, the order the engine then adds the aspects in.
        LinkedHashMap<String, Integer> amounts = new LinkedHashMap<>();
        json.entrySet().forEach(entry -> amounts.put(entry.getKey(), entry.getValue().getAsInt()));
        return amounts;
    }

    private static JsonObject key(RecipeAspectData.Key key) {
        JsonObject json = new JsonObject();
        json.addProperty("item", key.item());
        json.addProperty("metadata", key.metadata());
        return json;
    }

    /**
     * The properties are added in the map's iteration order; for a map that decode built, that is
     * the file order.
     */
    private static JsonObject amounts(Map<String, Integer> amounts) {
        JsonObject json = new JsonObject();
        amounts.forEach(json::addProperty);
        return json;
    }
}
