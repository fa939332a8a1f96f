/*
 * Fills the map the base provider writes with the infusion altar's recipe files. It adds a fixed
 * brain jar recipe, then a runic augmentation recipe, then one enchantment recipe for each entry
 * of InfusionEnchantmentRecipes.ALL, in list order. Every recipe has type thaumcraft:infusion and
 * a research key. The components helper turns item ids into an array of {"ingredient": ...}
 * objects.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The infusion altar's recipes (recipes/infusion/): the brain in a jar, runic augmentation, whose
 * components the recipe works out from the gear on the matrix, and the infusion enchantments.
 */
public class InfusionRecipeProvider extends JsonFilesProvider {
    public InfusionRecipeProvider(PackOutput output) {
        super(output, "TC4 infusion recipes");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject jar = new JsonObject();
        jar.addProperty("type", "thaumcraft:infusion");
        jar.addProperty("research", "JARBRAIN");
        jar.addProperty("instability", 4);
        JsonObject center = new JsonObject();
        center.add("ingredient", TCRecipeProvider.item("thaumcraft:essentia_jar"));
        jar.add("center", center);
        // There are four components, with the spider eye listed twice. Each one becomes its own
        // array entry, so the duplicate is kept.
        jar.add("components", components("thaumcraft:zombie_brain", "minecraft:spider_eye", "minecraft:water_bucket",
                "minecraft:spider_eye"));
        jar.add("aspects", json("{\"exanimis\": 20, \"cognitio\": 10, \"sensus\": 10}"));
        jar.add("result", TCRecipeProvider.item("thaumcraft:brain_jar"));
        files.put("data/thaumcraft/recipes/infusion/brain_jar.json", jar);
        JsonObject runic = new JsonObject();
        runic.addProperty("type", "thaumcraft:infusion");
        runic.addProperty("mode", "runic_augmentation");
        runic.addProperty("research", "RUNICAUGMENTATION");
        runic.addProperty("instability", 5);
        runic.add("components", components("thaumcraft:salis_mundus", "thaumcraft:quicksilver"));
        // Runic augmentation has no center or result, and it writes an explicitly empty aspects
        // object rather than leaving the key out.
        runic.add("aspects", new JsonObject());
        files.put("data/thaumcraft/recipes/infusion/runic_augmentation.json", runic);
        for (InfusionEnchantmentRecipes.Recipe recipe : InfusionEnchantmentRecipes.ALL) {
            JsonObject enchanting = new JsonObject();
            enchanting.addProperty("type", "thaumcraft:infusion");
            enchanting.addProperty("research", "INFUSIONENCHANTMENT");
            enchanting.addProperty("enchantment", recipe.enchantment());
            enchanting.addProperty("instability", recipe.instability());
            enchanting.add("components", components(recipe.components().toArray(String[]::new)));
            JsonObject aspects = new JsonObject();
            // Aspects are written in the recipe map's insertion order; fire_protection, for
            // example, gives {"tutamen": 6, "ignis": 6}.
            recipe.aspects().forEach(aspects::addProperty);
            enchanting.add("aspects", aspects);
            // The file name is the enchantment id after its first colon: "thaumcraft:haste"
            // becomes haste.json. Two ids with the same path in different namespaces would share a
            // key, and Map.put would keep only the later one.
            files.put("data/thaumcraft/recipes/infusion/enchantment/"
                    + recipe.enchantment().substring(recipe.enchantment().indexOf(':') + 1) + ".json", enchanting);
        }
    }

    /**
     * Items keep their order, and each one is wrapped separately through TCRecipeProvider.item.
     */
    private static JsonArray components(String... items) {
        JsonArray components = new JsonArray();
        for (String item : items) {
            JsonObject component = new JsonObject();
            component.add("ingredient", TCRecipeProvider.item(item));
            components.add(component);
        }
        return components;
    }
}
