package vellenix.data;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RuntimeCraftingJson;

/**
 * Writes the legacy base of recipe inference (recipe_aspects.json): the old items' properties and
 * the values registered outright, from which crafted items infer theirs.
 */
public class RecipeAspectProvider extends JsonFilesProvider {
    public RecipeAspectProvider(PackOutput output) {
        super(output, "TC4 recipe aspects");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        files.put("data/thaumcraft/recipe_aspects.json", RuntimeCraftingJson.encode(data()));
    }

    /** The base as this run writes it: the reports built beside it read it. */
    static RecipeAspectData data() {
        // Insertion-ordered maps keep the file's order fixed between runs.
        var items = new LinkedHashMap<String, RecipeAspectData.ItemProperties>();
        items.put("minecraft:filled_map", new RecipeAspectData.ItemProperties(false, true, null));
        items.put("minecraft:potion", new RecipeAspectData.ItemProperties(false, true, null));
        // The potion registration at metadata 0 is the one PotionAspectProvider reports for
        // minecraft:water.
        var registrations = List.of(
                new RecipeAspectData.Registration(new RecipeAspectData.Key("minecraft:potion", 0), ordered("aqua", 1, "vitreus", 1)),
                // 32767: every map, whatever it shows.
                new RecipeAspectData.Registration(new RecipeAspectData.Key("minecraft:filled_map", 32767), ordered("cognitio", 2, "arbor", 1)));
        return new RecipeAspectData(items, registrations, List.of());
    }

    /**
     * Arguments alternate aspect name and amount, and their order is kept. An odd count throws
     * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
     */
    private static Map<String, Integer> ordered(Object... aspects) {
        var amounts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < aspects.length; i += 2) amounts.put((String) aspects[i], (Integer) aspects[i + 1]);
        return amounts;
    }
}
