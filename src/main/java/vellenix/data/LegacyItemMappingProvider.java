package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.recipe.RecipeAspectData;

/**
 * Writes the legacy item mappings (legacy_item_mappings.json): the old item and metadata each
 * modern item was, the scan groups several old keys share, spawn eggs and potion bottles.
 */
public class LegacyItemMappingProvider extends JsonFilesProvider {
    public LegacyItemMappingProvider(PackOutput output) {
        super(output, "TC4 legacy item mappings");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject items = new JsonObject();
        // Each modern id maps to its old item and metadata, in the insertion order items() keeps.
        items().forEach((item, key) -> items.add(item, key(key.item(), key.metadata())));
        JsonArray groups = new JsonArray();
        // Every map, whatever it shows, is one discovery.
        JsonObject maps = new JsonObject();
        // Metadata 32767 is the key that stands for every map. All maps share the one group entry
        // at metadata 0.
        maps.add("key", key("minecraft:filled_map", 32767));
        maps.add("group", key("minecraft:filled_map", 0));
        groups.add(maps);
        JsonObject potions = new JsonObject();
        potions().forEach(potions::addProperty);
        JsonObject root = new JsonObject();
        root.addProperty("format", 1);
        root.add("items", items);
        root.add("scan_groups", groups);
        // Spawn eggs are written as an empty object.
        root.add("spawn_eggs", new JsonObject());
        root.add("potions", potions);
        files.put("data/thaumcraft/legacy_item_mappings.json", root);
    }

    /** The old key of each modern item, as this run writes them: the reports built beside it read these. */
    static Map<String, RecipeAspectData.Key> items() {
        Map<String, RecipeAspectData.Key> items = new LinkedHashMap<>();
        for (String item : new String[] {"chest", "stick", "paper", "bucket", "water_bucket", "filled_map", "enchanted_book"}) {
            items.put("minecraft:" + item, new RecipeAspectData.Key("minecraft:" + item, 0));
        }
        return items;
    }

    /** Potion id to the legacy metadata of its drinkable bottle, as this run writes them. */
    static Map<String, Integer> potions() {
        Map<String, Integer> potions = new LinkedHashMap<>();
        potions.put("minecraft:water", 0);
        potions.put("minecraft:awkward", 16);
        potions.put("minecraft:thick", 32);
        return potions;
    }

    static JsonObject key(String item, int metadata) {
        JsonObject key = new JsonObject();
        key.addProperty("item", item);
        key.addProperty("metadata", metadata);
        return key;
    }
}
