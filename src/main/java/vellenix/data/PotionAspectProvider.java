package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reports the aspects each of the game's potions has as a bottle (reports/thaumcraft/potion_aspects.json):
 * the legacy metadata its bottle maps to and the value registered for that metadata; a potion with
 * no old bottle has none.
 */
public class PotionAspectProvider extends JsonFilesProvider {
    public PotionAspectProvider(PackOutput output) {
        super(output, "TC4 potion aspect report");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject potions = new JsonObject();
        var registrations = RecipeAspectProvider.data().registrations();
        // Sorting the ids keeps the report's order the same between runs.
        ForgeRegistries.POTIONS.getKeys().stream().sorted().forEach(id -> {
            JsonObject potion = new JsonObject();
            Integer metadata = LegacyItemMappingProvider.potions().get(id.toString());
            // A potion without an old bottle still gets an entry, as an empty object.
            if (metadata != null) {
                potion.addProperty("metadata", metadata);
                JsonObject aspects = new JsonObject();
                // Only an exact metadata match counts; there is no 32767 wildcard here. Several
                // matches merge, and a later amount replaces an earlier one for the same aspect.
                // For example, minecraft:water at metadata 0 gets aqua 1 and vitreus 1.
                registrations.stream().filter(registration -> registration.key().item().equals("minecraft:potion")
                                && registration.key().metadata() == metadata)
                        .forEach(registration -> registration.aspects().forEach(aspects::addProperty));
                potion.add("aspects", aspects);
            }
            potions.add(id.toString(), potion);
        });
        files.put("reports/thaumcraft/potion_aspects.json", potions);
    }
}
