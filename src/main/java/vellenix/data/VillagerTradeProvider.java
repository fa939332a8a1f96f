/*
 * Builds two villager trade tables as JSON, one file per profession. files passes five arrays of
 * offers to levels. levels wraps them as an array of arrays under "levels". offer turns each
 * argument list into a cost stack, a result stack and the max_uses, xp and price_multiplier
 * fields, and stack builds each item-and-count pair.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * Writes the wizard's and the banker's trades (villager_trades/<profession>.json): five levels,
 * novice to master, each a list of offers.
 */
public class VillagerTradeProvider extends JsonFilesProvider {
    public VillagerTradeProvider(PackOutput output) {
        super(output, "TC4 villager trades");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // Reading one offer: paper 24 → emerald 1, 16, 2, 0.05 means 24 paper buy 1 emerald, with
        // at most 16 uses, 2 xp per trade and a 0.05 price multiplier. Later levels give more xp,
        // and the last level allows fewer uses.
        files.put("data/thaumcraft/villager_trades/wizard.json", levels(
                new JsonObject[] {
                        offer("minecraft:emerald", 1, "thaumcraft:knowledge_fragment", 1, 12, 2, 0.05),
                        offer("minecraft:paper", 24, "minecraft:emerald", 1, 16, 2, 0.05),
                        offer("minecraft:glass_bottle", 8, "minecraft:emerald", 1, 16, 2, 0.05)},
                new JsonObject[] {
                        offer("minecraft:emerald", 3, "thaumcraft:quicksilver", 2, 12, 5, 0.05),
                        offer("thaumcraft:amber", 4, "minecraft:emerald", 1, 16, 10, 0.05),
                        offer("minecraft:book", 4, "minecraft:emerald", 1, 12, 5, 0.05)},
                new JsonObject[] {
                        offer("minecraft:emerald", 5, "thaumcraft:alumentum", 2, 12, 10, 0.05),
                        offer("minecraft:ink_sac", 6, "minecraft:emerald", 1, 12, 10, 0.05)},
                new JsonObject[] {
                        offer("minecraft:emerald", 8, "thaumcraft:thaumium_ingot", 1, 12, 15, 0.05),
                        offer("minecraft:diamond", 1, "minecraft:emerald", 2, 12, 15, 0.2)},
                new JsonObject[] {
                        offer("minecraft:emerald", 12, "thaumcraft:thaumometer", 1, 6, 30, 0.2),
                        offer("minecraft:emerald", 16, "thaumcraft:primal_charm", 1, 3, 30, 0.2)}));
        // Level 1 lets coins go both ways at different rates: 20 coins buy 1 emerald, but 1
        // emerald buys 16 coins.
        files.put("data/thaumcraft/villager_trades/banker.json", levels(
                new JsonObject[] {
                        offer("thaumcraft:gold_coin", 20, "minecraft:emerald", 1, 16, 2, 0.05),
                        offer("minecraft:emerald", 1, "thaumcraft:gold_coin", 16, 16, 2, 0.05)},
                new JsonObject[] {
                        offer("minecraft:gold_nugget", 27, "thaumcraft:gold_coin", 24, 16, 5, 0.05),
                        offer("minecraft:gold_ingot", 3, "minecraft:emerald", 1, 12, 5, 0.05)},
                new JsonObject[] {
                        offer("minecraft:emerald", 2, "minecraft:gold_ingot", 1, 12, 10, 0.05),
                        offer("thaumcraft:gold_coin", 64, "minecraft:emerald", 4, 12, 10, 0.05)},
                new JsonObject[] {
                        offer("minecraft:diamond", 1, "thaumcraft:gold_coin", 32, 12, 15, 0.2),
                        offer("minecraft:emerald", 6, "minecraft:diamond", 1, 12, 15, 0.2)},
                new JsonObject[] {
                        offer("thaumcraft:gold_coin", 48, "minecraft:diamond", 1, 6, 30, 0.2),
                        offer("minecraft:emerald", 24, "thaumcraft:lesser_vis_amulet", 1, 3, 30, 0.2)}));
    }

    /**
     * A row's position in the outer array is what ties it to a villager level, so order is kept
     * exactly. An empty call writes an empty levels array.
     */
    private static JsonObject levels(JsonObject[]... offers) {
        JsonArray levels = new JsonArray();
        for (JsonObject[] level : offers) {
            JsonArray row = new JsonArray();
            for (JsonObject offer : level) row.add(offer);
            levels.add(row);
        }
        JsonObject root = new JsonObject();
        root.add("levels", levels);
        return root;
    }

    /**
     * Argument order is cost item, cost count, result item, result count, then max_uses, xp and
     * price_multiplier. Counts are written as given, without checks.
     */
    private static JsonObject offer(String cost, int costCount, String result, int resultCount, int maxUses, int xp,
                                    double priceMultiplier) {
        JsonObject offer = new JsonObject();
        offer.add("cost", stack(cost, costCount));
        offer.add("result", stack(result, resultCount));
        offer.addProperty("max_uses", maxUses);
        offer.addProperty("xp", xp);
        offer.addProperty("price_multiplier", priceMultiplier);
        return offer;
    }

    static JsonObject stack(String item, int count) {
        JsonObject stack = new JsonObject();
        stack.addProperty("item", item);
        stack.addProperty("count", count);
        return stack;
    }
}
