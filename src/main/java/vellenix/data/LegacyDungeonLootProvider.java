/*
 * Writes dungeon loot in three shapes from one chest list, plus a table for loot bags. Every
 * DUNGEON entry goes into the legacy chest file, including the null-item amulet. chestTable turns
 * the same list into standard chest loot tables but leaves the amulet out; a single chest rolls 4
 * times and a double chest 8. Each bag entry pairs a stack with three weights, and the stack
 * helper writes a count only when it is not one.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * Writes the old dungeon loot: the chest list as it was (legacy_chests/dungeon.json), the same list
 * as the chest loot tables of a single and a double chest, and what loot bags hold by rarity
 * (legacy_bag_loot/bags.json).
 */
public class LegacyDungeonLootProvider extends JsonFilesProvider {
    /** One chest entry; a null item is a lesser vis amulet charged when found, which no loot table names. */
    private record Chest(String item, int min, int max, int weight) {
    }

    /**
     * The weights sum to 50. The chest loot tables drop the amulet's weight of 1, leaving 49, so
     * there a diamond has weight 1 of 49 on each roll.
     */
    private static final List<Chest> DUNGEON = List.of(
            new Chest("minecraft:bread", 1, 1, 10),
            new Chest("minecraft:iron_ingot", 1, 2, 10),
            new Chest("minecraft:gold_ingot", 1, 2, 5),
            new Chest("thaumcraft:gold_coin", 1, 8, 10),
            new Chest("thaumcraft:amber", 1, 2, 5),
            new Chest("thaumcraft:quicksilver", 1, 2, 5),
            new Chest("thaumcraft:knowledge_fragment", 1, 1, 3),
            new Chest("minecraft:diamond", 1, 1, 1),
            new Chest(null, 1, 1, 1));

    public LegacyDungeonLootProvider(PackOutput output) {
        super(output, "TC4 legacy dungeon loot");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonArray entries = new JsonArray();
        for (Chest chest : DUNGEON) {
            JsonObject entry = new JsonObject();
            // The null-item entry becomes the lesser vis amulet stack, flagged as precharged.
            entry.add("stack", chest.item() == null ? amulet() : stack(chest.item(), 1));
            entry.addProperty("min", chest.min());
            entry.addProperty("max", chest.max());
            entry.addProperty("weight", chest.weight());
            entries.add(entry);
        }
        JsonObject legacy = new JsonObject();
        legacy.add("entries", entries);
        files.put("data/thaumcraft/legacy_chests/dungeon.json", legacy);
        // The double chest rolls twice as often as the single one, 8 against 4, from the same
        // entries.
        files.put("data/thaumcraft/loot_tables/chests/dungeon.json", chestTable(4));
        files.put("data/thaumcraft/loot_tables/chests/dungeon_double.json", chestTable(8));
        JsonArray bags = new JsonArray();
        // The three numbers are the common, uncommon and rare weights. This stack has a count of
        // 3, so its count is written out.
        bags.add(bag(stack("minecraft:gold_nugget", 3), 50, 40, 30));
        bags.add(bag(stack("thaumcraft:gold_coin", 2), 40, 40, 30));
        bags.add(bag(stack("minecraft:iron_ingot", 1), 20, 20, 15));
        bags.add(bag(stack("minecraft:gold_ingot", 1), 10, 15, 15));
        bags.add(bag(stack("minecraft:diamond", 1), 1, 5, 10));
        bags.add(bag(stack("thaumcraft:amber", 1), 10, 10, 10));
        bags.add(bag(stack("thaumcraft:quicksilver", 1), 10, 10, 10));
        bags.add(bag(stack("thaumcraft:air_shard", 1), 5, 5, 5));
        bags.add(bag(stack("thaumcraft:fire_shard", 1), 5, 5, 5));
        bags.add(bag(stack("minecraft:book", 1), 5, 10, 20));
        // This entry's stack carries only the precharged flag and no item id, and its common
        // weight is 0.
        JsonObject charged = new JsonObject();
        charged.addProperty("precharged_amulet", true);
        bags.add(bag(charged, 0, 1, 3));
        JsonObject bagLoot = new JsonObject();
        bagLoot.add("entries", bags);
        files.put("data/thaumcraft/legacy_bag_loot/bags.json", bagLoot);
    }

    /** A chest table of the list's item entries, rolled as many times as the chest had draws. */
    private static JsonObject chestTable(int rolls) {
        JsonArray entries = new JsonArray();
        for (Chest chest : DUNGEON) {
            if (chest.item() != null) {
                entries.add(ModernLootProvider.item(chest.item(), chest.weight(), chest.min(), chest.max()));
            }
        }
        return ModernLootProvider.table("minecraft:chest", ModernLootProvider.pool(rolls, entries));
    }

    private static JsonObject amulet() {
        JsonObject amulet = stack("thaumcraft:lesser_vis_amulet", 1);
        amulet.addProperty("precharged_amulet", true);
        return amulet;
    }

    /**
     * A count of 1 is left out, so the stack is just {"item": ...}.
     */
    private static JsonObject stack(String item, int count) {
        JsonObject stack = new JsonObject();
        stack.addProperty("item", item);
        if (count != 1) stack.addProperty("count", count);
        return stack;
    }

    /**
     * The weights array is always written in the order common, uncommon, rare.
     */
    private static JsonObject bag(JsonObject stack, int common, int uncommon, int rare) {
        JsonObject entry = new JsonObject();
        entry.add("stack", stack);
        JsonArray weights = new JsonArray();
        weights.add(common);
        weights.add(uncommon);
        weights.add(rare);
        entry.add("weights", weights);
        return entry;
    }
}
