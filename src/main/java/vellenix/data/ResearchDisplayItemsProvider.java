/*
 * Builds a report, keyed by research key, of each research's icon and trigger stacks, each paired
 * with the modern item ids whose legacy key matches it. It walks the research catalog, gathers
 * each research's stacks, and filters the legacy item mappings, where each modern id maps to an
 * old item and metadata.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.research.ResearchDefinition;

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
        // Fetched once before the loop, since every stack filters the whole map.
        var mapped = LegacyItemMappingProvider.items();
        for (ResearchDefinition research : ResearchCatalogProvider.catalog().all()) {
            var stacks = new ArrayList<ResearchDefinition.Stack>();
            research.display().iconItem().ifPresent(stacks::add);
            research.triggers().items().ifPresent(stacks::addAll);
            // A research with neither an icon nor trigger items gets no entry at all, not an empty
            // one.
            if (stacks.isEmpty()) continue;
            JsonArray rows = new JsonArray();
            for (ResearchDefinition.Stack stack : stacks) {
                // The row starts as the legacy key object and gains its variants array below.
                JsonObject row = LegacyItemMappingProvider.key(stack.key().item(), stack.key().metadata());
                // As ResearchDisplayItems finds them, from the mappings this run writes.
                var key = stack.key();
                JsonArray variants = new JsonArray();
                // Metadata 32767 in the stack matches every metadata of its item; any other value
                // must be equal. Matches sort by metadata, then by modern id, so ids at metadata 2
                // and 0 come out 0 first.
                mapped.entrySet().stream()
                        .filter(item -> item.getValue().item().equals(key.item())
                                && (key.metadata() == 32767 || item.getValue().metadata() == key.metadata()))
                        .sorted(Comparator.comparingInt((Map.Entry<String, RecipeAspectData.Key> item) ->
                                item.getValue().metadata()).thenComparing(Map.Entry::getKey))
                        .forEach(item -> variants.add(item.getKey()));
                row.add("variants", variants);
                rows.add(row);
            }
            report.add(research.key(), rows);
        }
        files.put("reports/thaumcraft/research_display_items.json", report);
    }
}
