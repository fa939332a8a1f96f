/*
 * Builds the research book pages from research-pages.json and writes them to
 * thaumcraft/research_pages/legacy.json. The catalog from research-catalog.json gets the same
 * modernize edits as in ResearchCatalogProvider. The pages get the matching edits: BANNERS entries
 * are removed, copper processing pages are appended to ENTROPICPROCESSING, and one enchantment
 * page per modern recipe is appended to INFUSIONENCHANTMENT. After
 * BookDefinitionMigration.upgrade, the pages are validated against the catalog both before and
 * after preserveAspectOrder rewrites their aspects. ResearchPageRecipesProvider reuses
 * preserveAspectOrder on its own data.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import vellenix.aspect.TCAspects;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchPages;

public class ResearchPagesProvider implements DataProvider {
    private final PackOutput output;

    public ResearchPagesProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        var directory = Path.of(Objects.requireNonNull(System.getProperty("vellenix.researchBaseline")));
        try (var pagesReader = Files.newBufferedReader(directory.resolve("research-pages.json"),
                StandardCharsets.UTF_8); var catalogReader = Files.newBufferedReader(
                directory.resolve("research-catalog.json"), StandardCharsets.UTF_8)) {
            JsonArray entries = JsonParser.parseReader(pagesReader).getAsJsonArray();
            JsonArray categories = JsonParser.parseReader(catalogReader).getAsJsonArray();
            ResearchCatalogProvider.modernize(categories);
            // Uses the same list-view removal as modernize, so both the pages and the catalog are
            // without BANNERS.
            entries.asList().removeIf(entry -> entry.getAsJsonObject().get("key").getAsString().equals("BANNERS"));
            appendCopperProcessing(entries);
            for (JsonElement entry : entries) {
                if (entry.getAsJsonObject().get("key").getAsString().equals("INFUSIONENCHANTMENT")) {
                    JsonArray pages = entry.getAsJsonObject().getAsJsonArray("pages");
                    // Each name adds one page whose reference recipe holds the single key
                    // thaumcraft:infusion/enchantment/<name>, so a name "x" gives
                    // thaumcraft:infusion/enchantment/x. modernize raises pageCount by the same
                    // number.
                    for (String name : InfusionEnchantmentRecipes.MODERN) {
                        JsonObject page = new JsonObject();
                        page.addProperty("type", "INFUSION_ENCHANTMENT");
                        JsonObject recipe = new JsonObject();
                        recipe.addProperty("kind", "reference");
                        recipe.addProperty("class", "modern");
                        JsonArray keys = new JsonArray();
                        keys.add("thaumcraft:infusion/enchantment/" + name);
                        recipe.add("keys", keys);
                        page.add("recipe", recipe);
                        pages.add(page);
                    }
                }
            }
            ResearchCatalog catalog = ResearchCatalog.decode(categories, TCAspects.catalog());
            BookDefinitionMigration.upgrade(entries, "thaumcraft");
            ResearchPages.decode(entries).validate(catalog);
            // The first validation sees aspects as objects; the second sees the row arrays that
            // are written out.
            preserveAspectOrder(entries);
            ResearchPages.decode(entries).validate(catalog);
            JsonObject root = new JsonObject();
            root.addProperty("format", 1);
            root.add("entries", entries);
            return DataProvider.m_253162_(cache, root, output.m_247566_(PackOutput.Target.DATA_PACK)
                    .resolve("thaumcraft/research_pages/legacy.json"));
        } catch (IOException failure) {
            return CompletableFuture.failedFuture(failure);
        }
    }

    // Recursively rewrites every "aspects" object into an ordered array of aspect/amount rows
    static void preserveAspectOrder(JsonElement element) {
        // Walks arrays element by element and objects value by value, so "aspects" objects at any
        // depth are converted.
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(ResearchPagesProvider::preserveAspectOrder);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("aspects")) {
                JsonArray ordered = new JsonArray();
                // Rows keep the object's entry order, so {"x":3,"y":1} becomes
                // [{"aspect":"x","amount":3},{"aspect":"y","amount":1}]. An "aspects" value that
                // is not an object makes getAsJsonObject throw, so data that is already converted
                // cannot be passed through again.
                object.getAsJsonObject("aspects").entrySet().forEach(aspectEntry -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("aspect", aspectEntry.getKey());
                    row.add("amount", aspectEntry.getValue());
                    ordered.add(row);
                });
                object.add("aspects", ordered);
            }
            // Runs after the replacement, so the recursion also visits the new rows; these hold no
            // "aspects" key and are left as they are.
            object.entrySet().forEach(entry -> preserveAspectOrder(entry.getValue()));
        }
    }

    /**
     * Appends four pages to each ENTROPICPROCESSING entry: one text page, then one
     * CRUCIBLE_CRAFTING reference page for each of the three groups. Entries with other keys are
     * untouched.
     */
    static void appendCopperProcessing(JsonArray entries) {
        for (JsonElement entry : entries) {
            if (!entry.getAsJsonObject().get("key").getAsString().equals("ENTROPICPROCESSING")) {
                continue;
            }
            JsonArray pages = entry.getAsJsonObject().getAsJsonArray("pages");
            JsonObject text = new JsonObject();
            text.addProperty("type", "TEXT");
            text.addProperty("text", "thaumcraft.research.copper_processing");
            pages.add(text);
            for (String group : List.of("oxidize_", "oxidize_waxed_", "dewax_waxed_")) {
                JsonObject page = new JsonObject();
                page.addProperty("type", "CRUCIBLE_CRAFTING");
                JsonObject recipe = new JsonObject();
                recipe.addProperty("kind", "reference");
                recipe.addProperty("class", "modern");
                JsonArray keys = new JsonArray();
                for (String shape : List.of("copper", "cut_copper", "cut_copper_stairs", "cut_copper_slab")) {
                    for (String stage : List.of("", "exposed_", "weathered_", "oxidized_")) {
                        // Fully oxidized copper only appears as a dewaxing input
                        if (group.startsWith("dewax") || !stage.equals("oxidized_")) {
                            // The plain copper stage is named copper_block, so keys look like
                            // thaumcraft:crucible/oxidize_copper_block or
                            // thaumcraft:crucible/oxidize_waxed_exposed_cut_copper. Four shapes by
                            // four stages gives 16 keys for the dewax group and 12 for each
                            // oxidize group.
                            String name = stage.isEmpty() && shape.equals("copper") ? "copper_block" : stage + shape;
                            keys.add("thaumcraft:crucible/" + group + name);
                        }
                    }
                }
                recipe.add("keys", keys);
                page.add("recipe", recipe);
                pages.add(page);
            }
        }
    }

    @Override
    public String m_6055_() {
        return "TC4 research book pages";
    }
}
