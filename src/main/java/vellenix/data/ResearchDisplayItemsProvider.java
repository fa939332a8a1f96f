package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDisplayItems;

/**
 * Reports the modern items that show each research's icon and trigger items
 * (reports/thaumcraft/research_display_items.json); an old item no modern item maps to has an
 * empty list, and the book shows nothing for it.
 */
public class ResearchDisplayItemsProvider extends JsonFilesProvider {
    public ResearchDisplayItemsProvider(PackOutput output) {
        super(output, "TC4 research display item report");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject report = new JsonObject();
        for (ResearchDefinition research : ResearchCatalogs.bundled().all()) {
            var stacks = new ArrayList<ResearchDefinition.Stack>();
            research.display().iconItem().ifPresent(stacks::add);
            research.triggers().items().ifPresent(stacks::addAll);
            if (stacks.isEmpty()) continue;
            JsonArray rows = new JsonArray();
            for (ResearchDefinition.Stack stack : stacks) {
                JsonObject row = LegacyItemMappingProvider.key(stack.key().item(), stack.key().metadata());
                JsonArray variants = new JsonArray();
                ResearchDisplayItems.bundled().find(stack).ifPresent(entry -> entry.variants().forEach(variants::add));
                row.add("variants", variants);
                rows.add(row);
            }
            report.add(research.key(), rows);
        }
        files.put("reports/thaumcraft/research_display_items.json", report);
    }
}
