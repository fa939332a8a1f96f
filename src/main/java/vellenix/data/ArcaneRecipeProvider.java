/*
 * Builds the arcane recipe JSON files into the files map. The two shaped recipes go through
 * shaped(), which fills the pattern, key and result from TCRecipeProvider's helpers and turns the
 * trailing vis arguments into a cost object. The sceptre and wand recipes carry only a type and a
 * mode.
 */
package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The arcane workbench's recipes (recipes/arcane/): the shaped ones with their vis costs, and the
 * wand and sceptre, whose parts and costs the recipe works out from what is laid in.
 */
public class ArcaneRecipeProvider extends JsonFilesProvider {
    public ArcaneRecipeProvider(PackOutput output) {
        super(output, "TC4 arcane recipes");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        files.put("data/thaumcraft/recipes/arcane/alchemy_centrifuge.json", shaped("CENTRIFUGE",
                new String[] {" T ", "ACP", " T "}, Map.of("T", "thaumcraft:essentia_tube", "A", "thaumcraft:alembic",
                        "C", "thaumcraft:alchemical_construct", "P", "minecraft:piston"),
                "thaumcraft:alchemy_centrifuge", "aqua", 5, "ordo", 5, "perditio", 5));
        files.put("data/thaumcraft/recipes/arcane/focus_frost.json", shaped("FOCUSFROST",
                new String[] {"SQS", "QDQ", "SQS"}, Map.of("S", "thaumcraft:water_shard", "Q", "minecraft:quartz",
                        "D", "minecraft:diamond"),
                "thaumcraft:focus_frost", "aqua", 10, "ordo", 10, "perditio", 10));
        // These two carry no pattern, key, result or vis, so only the mode tells them apart; each
        // is written to a file named after it, sceptre.json or wand.json.
        for (String mode : new String[] {"sceptre", "wand"}) {
            JsonObject recipe = new JsonObject();
            recipe.addProperty("type", "thaumcraft:arcane");
            recipe.addProperty("mode", mode);
            files.put("data/thaumcraft/recipes/arcane/" + mode + ".json", recipe);
        }
    }

    private static JsonObject shaped(String research, String[] pattern, Map<String, String> key, String result, Object... vis) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "thaumcraft:arcane");
        recipe.addProperty("mode", "shaped");
        recipe.addProperty("research", research);
        recipe.add("pattern", TCRecipeProvider.pattern(pattern));
        recipe.add("key", TCRecipeProvider.key(pattern, key));
        recipe.add("result", TCRecipeProvider.item(result));
        JsonObject costs = new JsonObject();
        // vis is read as alternating names and amounts, so it needs an even count of String and
        // Integer pairs: ("aqua", 5, "ordo", 5, "perditio", 5) gives {aqua: 5, ordo: 5, perditio:
        // 5}.
        for (int i = 0; i < vis.length; i += 2) costs.addProperty((String) vis[i], (Integer) vis[i + 1]);
        recipe.add("vis", costs);
        return recipe;
    }
}
