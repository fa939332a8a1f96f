package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;

import vellenix.research.ResearchDefinition;

/**
 * Reports the translation keys the research book asks for (reports/thaumcraft/research_text.json):
 * per research its name, its subtitle and one key per page, for the language files to answer.
 */
public class ResearchTextResources extends JsonFilesProvider {
    public ResearchTextResources(PackOutput output, ExistingFileHelper helper) {
        super(output, "TC4 research text");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject report = new JsonObject();
        for (ResearchDefinition research : ResearchCatalogProvider.catalog().all()) {
            JsonArray keys = new JsonArray();
            // The name and subtitle keys come first, then one key per page starting at 1. Three
            // pages end in ".1", ".2" and ".3"; zero pages leave only the first two keys.
            keys.add("tc.research_name." + research.key());
            keys.add("tc.research_text." + research.key());
            for (int page = 1; page <= research.display().pageCount(); page++) {
                keys.add("tc.research_page." + research.key() + "." + page);
            }
            report.add(research.key(), keys);
        }
        files.put("reports/thaumcraft/research_text.json", report);
    }
}
