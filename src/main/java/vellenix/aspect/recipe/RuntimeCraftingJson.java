package vellenix.aspect.recipe;

import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Writes captured recipe data as format 1, the form it is synced to clients in. */
public final class RuntimeCraftingJson {
    private RuntimeCraftingJson() {
    }

    public static JsonElement encode(RecipeAspectData data) {
        JsonObject root = new JsonObject();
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

    private static JsonObject key(RecipeAspectData.Key key) {
        JsonObject json = new JsonObject();
        json.addProperty("item", key.item());
        json.addProperty("metadata", key.metadata());
        return json;
    }

    private static JsonObject amounts(Map<String, Integer> amounts) {
        JsonObject json = new JsonObject();
        amounts.forEach(json::addProperty);
        return json;
    }
}
