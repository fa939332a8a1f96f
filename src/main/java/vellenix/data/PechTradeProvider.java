/*
 * Builds two data files for the pech: three reward lists, each entry a value from 1 to 5 with an
 * item stack, and a table of item values. The files method fills the map it is handed, rewards
 * wraps entries into one array per list, and reward builds each entry. The amulet entry is built
 * before its list so its stack can take an extra flag first.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * Writes what the pech trade: per profession (forager, thaumaturge, stalker) the rewards by value
 * (pech_trades/default.json), and what each item it takes is worth (pech_values/default.json).
 */
public class PechTradeProvider extends JsonFilesProvider {
    public PechTradeProvider(PackOutput output) {
        super(output, "TC4 pech trades");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonArray professions = new JsonArray();
        // The lists carry no names, so only their order in this array tells them apart.
        professions.add(rewards(
                reward(1, "minecraft:gold_nugget", 3), reward(1, "minecraft:bread", 2),
                reward(2, "thaumcraft:earth_shard", 1), reward(2, "thaumcraft:water_shard", 1),
                reward(3, "thaumcraft:amber", 2), reward(4, "thaumcraft:quicksilver", 2),
                reward(5, "thaumcraft:loot_bag_uncommon", 1)));
        // Kept in a variable because reward writes only item and count; precharged_amulet is added
        // to the stack object afterwards.
        JsonObject amulet = reward(5, "thaumcraft:lesser_vis_amulet", 1);
        amulet.getAsJsonObject("stack").addProperty("precharged_amulet", true);
        professions.add(rewards(
                reward(1, "thaumcraft:air_shard", 1), reward(1, "thaumcraft:fire_shard", 1),
                reward(2, "thaumcraft:order_shard", 1), reward(2, "thaumcraft:entropy_shard", 1),
                reward(3, "thaumcraft:quicksilver", 1), reward(4, "thaumcraft:thaumium_ingot", 1),
                amulet, reward(5, "thaumcraft:knowledge_fragment", 1)));
        professions.add(rewards(
                reward(1, "minecraft:arrow", 8), reward(2, "thaumcraft:gold_coin", 3),
                reward(3, "minecraft:iron_ingot", 3), reward(4, "minecraft:diamond", 1),
                reward(5, "thaumcraft:loot_bag_rare", 1)));
        JsonObject trades = new JsonObject();
        trades.add("professions", professions);
        files.put("data/thaumcraft/pech_trades/default.json", trades);
        // Each value is a plain property keyed by item id, so an id added twice would keep only
        // the later number.
        JsonObject values = new JsonObject();
        values.addProperty("minecraft:gold_nugget", 1);
        values.addProperty("thaumcraft:gold_coin", 2);
        values.addProperty("thaumcraft:amber", 2);
        values.addProperty("minecraft:gold_ingot", 5);
        values.addProperty("minecraft:emerald", 6);
        values.addProperty("minecraft:diamond", 10);
        JsonObject worth = new JsonObject();
        worth.add("values", values);
        files.put("data/thaumcraft/pech_values/default.json", worth);
    }

    private static JsonArray rewards(JsonObject... rewards) {
        JsonArray list = new JsonArray();
        for (JsonObject reward : rewards) list.add(reward);
        return list;
    }

    /** A stack of one leaves its count out, as a stack of one is read by default. */
    private static JsonObject reward(int value, String item, int count) {
        JsonObject stack = new JsonObject();
        stack.addProperty("item", item);
        // For example, reward(1, "minecraft:gold_nugget", 3) gives a stack of item and count 3,
        // while reward(2, "thaumcraft:earth_shard", 1) gives a stack with the item alone.
        if (count != 1) stack.addProperty("count", count);
        JsonObject reward = new JsonObject();
        // The value sits beside the stack, not inside it, so flags added to the stack later stay
        // apart from the value.
        reward.addProperty("value", value);
        reward.add("stack", stack);
        return reward;
    }
}
