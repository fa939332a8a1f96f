package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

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
        for (String item : new String[] {"chest", "stick", "paper", "bucket", "water_bucket", "filled_map", "enchanted_book"}) {
            items.add("minecraft:" + item, key("minecraft:" + item, 0));
        }
        JsonArray groups = new JsonArray();
        // Every map, whatever it shows, is one discovery.
        JsonObject maps = new JsonObject();
        maps.add("key", key("minecraft:filled_map", 32767));
        maps.add("group", key("minecraft:filled_map", 0));
        groups.add(maps);
        JsonObject potions = new JsonObject();
        potions.addProperty("minecraft:water", 0);
        potions.addProperty("minecraft:awkward", 16);
        potions.addProperty("minecraft:thick", 32);
        JsonObject root = new JsonObject();
        root.addProperty("format", 1);
        root.add("items", items);
        root.add("scan_groups", groups);
        root.add("spawn_eggs", new JsonObject());
        root.add("potions", potions);
        files.put("data/thaumcraft/legacy_item_mappings.json", root);
    }

    static JsonObject key(String item, int metadata) {
        JsonObject key = new JsonObject();
        key.addProperty("item", item);
        key.addProperty("metadata", metadata);
        return key;
    }
}
