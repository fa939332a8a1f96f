/*
 * Writes three entity loot tables for the old mobs' bonus drops, and holds the JSON helpers other
 * providers use to build loot tables. table wraps pools under a type, pool sets rolls and entries,
 * item writes an item entry with an optional weight and count function, and empty writes a
 * weighted empty entry. Each table here rolls once.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * Writes as loot tables what the old mobs dropped on top of their own loot
 * (loot_tables/legacy_mob_bonus/): a zombie's brain, a coin, and what liquid death leaves.
 */
public class ModernLootProvider extends JsonFilesProvider {
    public ModernLootProvider(PackOutput output) {
        super(output, "TC4 modern loot");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // The brain has weight 1 against an empty entry of 9, so it drops 1 time in 10.
        files.put("data/thaumcraft/loot_tables/legacy_mob_bonus/zombie_brain.json", table("minecraft:entity",
                pool(1, item("thaumcraft:zombie_brain", 1, 1, 1), empty(9))));
        // The coin has weight 1 against an empty entry of 4, so it drops 1 time in 5.
        files.put("data/thaumcraft/loot_tables/legacy_mob_bonus/gold_coin.json", table("minecraft:entity",
                pool(1, item("thaumcraft:gold_coin", 1, 1, 1), empty(4))));
        // This pool has no empty entry, so it always drops bone meal; min and max are both 2,
        // which writes a fixed count of 2.
        files.put("data/thaumcraft/loot_tables/legacy_mob_bonus/liquid_death.json", table("minecraft:entity",
                pool(1, item("minecraft:bone_meal", 1, 2, 2))));
    }

    static JsonObject table(String type, JsonObject... pools) {
        JsonObject table = new JsonObject();
        table.addProperty("type", type);
        JsonArray list = new JsonArray();
        for (JsonObject pool : pools) list.add(pool);
        table.add("pools", list);
        return table;
    }

    /**
     * The varargs overload copies the entries into a JsonArray in order and hands it to the array
     * overload.
     */
    static JsonObject pool(int rolls, JsonObject... entries) {
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries) list.add(entry);
        return pool(rolls, list);
    }

    static JsonObject pool(int rolls, JsonArray entries) {
        JsonObject pool = new JsonObject();
        pool.addProperty("rolls", rolls);
        pool.add("entries", entries);
        return pool;
    }

    /** An item entry; a weight of one and a count of one are the defaults and left out. */
    static JsonObject item(String name, int weight, int min, int max) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", name);
        if (weight != 1) entry.addProperty("weight", weight);
        if (max != 1) {
            JsonObject count = new JsonObject();
            count.addProperty("function", "minecraft:set_count");
            if (min == max) {
                count.addProperty("count", min);
            } else {
                JsonObject range = new JsonObject();
                range.addProperty("type", "minecraft:uniform");
                range.addProperty("min", min);
                range.addProperty("max", max);
                count.add("count", range);
            }
            JsonArray functions = new JsonArray();
            functions.add(count);
            entry.add("functions", functions);
        }
        return entry;
    }

    /**
     * The weight is always written here, even when it is 1.
     */
    static JsonObject empty(int weight) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:empty");
        entry.addProperty("weight", weight);
        return entry;
    }
}
