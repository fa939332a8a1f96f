/*
 * Reads the research category array from research-catalog.json, applies modernize, and checks that
 * the result decodes with ResearchCatalog.decode against TCAspects.catalog(). It then writes the
 * array to thaumcraft/research_catalog/legacy.json, with each research entry's aspects turned into
 * an ordered array of rows. catalog() reuses categories(), and ResearchPagesProvider calls
 * modernize, so both see the same edited research list.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import vellenix.aspect.TCAspects;
import vellenix.research.ResearchCatalog;

/**
 * Writes research catalog metadata from a baseline JSON whose directory must be given in the
 * system property vellenix.researchBaseline; a missing property throws before any file is read.
 */
public class ResearchCatalogProvider implements DataProvider {
    private final PackOutput output;

    public ResearchCatalogProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * The research this run writes, for the reports built beside it: the class path may hold only
     * an earlier run's catalog, or none.
     */
    static ResearchCatalog catalog() {
        try {
            // An IOException from reading the baseline is rethrown as UncheckedIOException, so
            // catalog() needs no throws clause.
            return ResearchCatalog.decode(categories(), TCAspects.catalog());
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    private static JsonArray categories() throws IOException {
        // When the property is missing, requireNonNull throws NullPointerException. That is not an
        // IOException, so in m_213708_ it escapes the catch instead of becoming a failed future.
        var path = Path.of(Objects.requireNonNull(System.getProperty("vellenix.researchBaseline")))
                .resolve("research-catalog.json");
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonArray categories = JsonParser.parseReader(reader).getAsJsonArray();
            // The parsed array is edited in place before it is returned, so every caller gets the
            // modernized version.
            modernize(categories);
            return categories;
        }
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        try {
            JsonArray categories = categories();
            // The decode result is not kept. It runs on the aspects while they are still objects,
            // before the loop below rewrites them.
            ResearchCatalog.decode(categories, TCAspects.catalog());
            for (JsonElement category : categories) {
                for (JsonElement research : category.getAsJsonObject().getAsJsonArray("research")) {
                    JsonObject entry = research.getAsJsonObject();
                    JsonArray ordered = new JsonArray();
                    // Each research entry must hold an "aspects" object. Only that top-level
                    // object is converted, not nested ones, and its rows keep the object's entry
                    // order: {"a":2} becomes [{"aspect":"a","amount":2}].
                    entry.getAsJsonObject("aspects").entrySet().forEach(aspectEntry -> {
                        JsonObject row = new JsonObject();
                        row.addProperty("aspect", aspectEntry.getKey());
                        row.add("amount", aspectEntry.getValue());
                        ordered.add(row);
                    });
                    entry.add("aspects", ordered);
                }
            }
            JsonObject root = new JsonObject();
            root.addProperty("format", 1);
            root.add("categories", categories);
            return DataProvider.m_253162_(cache, root,
                    output.m_247566_(PackOutput.Target.DATA_PACK).resolve(
                            "thaumcraft/research_catalog/legacy.json"));
        } catch (IOException failure) {
            // Read failures are reported through the returned future rather than thrown.
            return CompletableFuture.failedFuture(failure);
        }
    }

    // Drops removed research and adjusts page counts for pages appended by the data generators
    static void modernize(JsonArray categories) {
        for (JsonElement category : categories) {
            // Removing through asList() changes the underlying JsonArray, so entries keyed BANNERS
            // disappear from the category itself.
            category.getAsJsonObject().getAsJsonArray("research").asList().removeIf(entry ->
                    entry.getAsJsonObject().get("key").getAsString().equals("BANNERS"));
        }
        for (JsonElement category : categories) {
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("research")) {
                JsonObject entry = element.getAsJsonObject();
                // These increments match the pages ResearchPagesProvider appends: one per
                // InfusionEnchantmentRecipes.MODERN name, and for ENTROPICPROCESSING one text page
                // plus three crucible pages, hence 4.
                if (entry.get("key").getAsString().equals("INFUSIONENCHANTMENT")) {
                    entry.addProperty("pageCount", entry.get("pageCount").getAsInt()
                            + InfusionEnchantmentRecipes.MODERN.size());
                }
                if (entry.get("key").getAsString().equals("ENTROPICPROCESSING")) {
                    entry.addProperty("pageCount", entry.get("pageCount").getAsInt() + 4);
                }
            }
        }
    }

    @Override
    public String m_6055_() {
        return "TC4 research catalog metadata";
    }
}
