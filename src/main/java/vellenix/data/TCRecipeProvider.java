package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The mod's crafting table recipes. The silver wand cap is cast of another mod's silver, so its
 * recipe loads only where some mod gives silver ingots or nuggets.
 */
public class TCRecipeProvider extends JsonFilesProvider {
    public TCRecipeProvider(PackOutput output) {
        super(output, "TC4 crafting recipes");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // Pattern rows: N is a silver nugget and a space is an empty slot. That makes five nuggets
        // in the shape of a cap.
        String[] cap = {"NNN", "N N"};
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "minecraft:crafting_shaped");
        // These conditions keep the recipe from loading where no mod supplies silver, because the
        // nugget tag below would then match nothing.
        recipe.add("conditions", SilverRecipeConditions.present());
        recipe.add("pattern", pattern(cap));
        JsonObject nugget = new JsonObject();
        nugget.addProperty("tag", "forge:nuggets/silver");
        JsonObject key = new JsonObject();
        key.add("N", nugget);
        recipe.add("key", key);
        recipe.add("result", item("thaumcraft:wand_cap_silver_inert"));
        files.put("data/thaumcraft/recipes/wand_cap_silver_inert.json", recipe);
    }

    static JsonArray pattern(String[] rows) {
        JsonArray pattern = new JsonArray();
        for (String row : rows) pattern.add(row);
        return pattern;
    }

    /** The key in the order its symbols first appear in the pattern, each an item. */
    static JsonObject key(String[] pattern, Map<String, String> items) {
        var symbols = new LinkedHashSet<String>();
        // Spaces get no key entry. A symbol seen again in a later row is kept once, at its first
        // place, so the key follows reading order.
        for (String row : pattern) row.chars().filter(c -> c != ' ').forEach(c -> symbols.add(String.valueOf((char) c)));
        JsonObject key = new JsonObject();
        // A symbol with no entry in items gets a null item id.
        symbols.forEach(symbol -> key.add(symbol, item(items.get(symbol))));
        return key;
    }

    static JsonObject item(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("item", id);
        return item;
    }
}
