package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What villages need of the mod: its professions' workstations are job sites a villager may take
 * (the point of interest tag acquirable_job_site).
 */
public class VillageResourcesProvider extends JsonFilesProvider {
    public VillageResourcesProvider(PackOutput output) {
        super(output, "TC4 village resources");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonArray stations = new JsonArray();
        // Every point of interest type of the mod becomes a job site. The file lies in the
        // minecraft namespace and sets no "replace", so it adds to the game's tag rather than
        // replacing it.
        ForgeRegistries.POI_TYPES.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .forEach(id -> stations.add(id.toString()));
        JsonObject tag = new JsonObject();
        tag.add("values", stations);
        files.put("data/minecraft/tags/point_of_interest_type/acquirable_job_site.json", tag);
    }
}
