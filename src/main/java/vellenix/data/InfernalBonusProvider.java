package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * What the infernal furnace may give besides its smelting (recipes/infernal_bonus/): a nugget of
 * the ore's metal, or of the meat: no sure count, only the chance rolls, one more per bellows.
 */
public class InfernalBonusProvider extends JsonFilesProvider {
    public InfernalBonusProvider(PackOutput output) {
        super(output, "TC4 infernal furnace bonuses");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        bonus(files, "beef", "minecraft:beef", "thaumcraft:beef_nugget");
        bonus(files, "iron_ore", "minecraft:iron_ore", "minecraft:iron_nugget");
    }

    private static void bonus(Map<String, JsonElement> files, String name, String input, String bonus) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "thaumcraft:infernal_bonus");
        // The name only sets the file name; input and bonus define the recipe.
        recipe.add("input", TCRecipeProvider.item(input));
        recipe.addProperty("bonus", bonus);
        // There are no sure nuggets, only 0.25 rolls, with bellows adding rolls. Four rolls
        // average one nugget.
        recipe.addProperty("count", 0);
        recipe.addProperty("chance", 0.25);
        files.put("data/thaumcraft/recipes/infernal_bonus/" + name + ".json", recipe);
    }
}
