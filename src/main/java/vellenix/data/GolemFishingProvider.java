package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * What a fishing golem pulls up by the old rules (golem_fishing/default.json): the junk, treasure
 * and fish pools, each reward with its weight, its wear as a share of its durability and whether
 * it comes enchanted.
 */
public class GolemFishingProvider extends JsonFilesProvider {
    public GolemFishingProvider(PackOutput output) {
        super(output, "TC4 golem fishing");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject pools = new JsonObject();
        // Weights are relative within one pool. Junk sums to 30, so leather at 10 comes up in one
        // of three junk draws.
        pools.add("junk", pool(reward("minecraft:stick", 5), reward("minecraft:string", 5), reward("minecraft:bowl", 10),
                reward("minecraft:leather", 10)));
        pools.add("treasure", pool(reward("minecraft:name_tag", 1), reward("minecraft:saddle", 1),
                reward("minecraft:nautilus_shell", 1)));
        // Fish weights sum to 100, so each reads as a percent: cod 60, salmon 25, pufferfish 15.
        pools.add("fish", pool(reward("minecraft:cod", 60), reward("minecraft:salmon", 25), reward("minecraft:pufferfish", 15)));
        files.put("data/thaumcraft/golem_fishing/default.json", pools);
    }

    private static JsonArray pool(JsonObject... rewards) {
        JsonArray pool = new JsonArray();
        for (JsonObject reward : rewards) pool.add(reward);
        return pool;
    }

    private static JsonObject reward(String item, int weight) {
        JsonObject stack = new JsonObject();
        stack.addProperty("item", item);
        JsonObject reward = new JsonObject();
        reward.add("stack", stack);
        reward.addProperty("weight", weight);
        // Every reward comes new and unenchanted, because damage is a share of durability and 0.0
        // means no wear.
        reward.addProperty("damage", 0.0);
        reward.addProperty("enchant", false);
        return reward;
    }
}
