/*
 * Writes the named research page recipes from research-page-recipes.json to
 * thaumcraft/research_page_recipes/legacy.json. They are checked against the pages from
 * research-pages.json after BookDefinitionMigration.upgrade. The recipes are decoded and validated
 * twice: once with aspects as objects, and once after preserveAspectOrder has turned them into row
 * arrays, so both forms are checked. Both readers close when the try block exits.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import vellenix.research.ResearchPageRecipes;
import vellenix.research.ResearchPages;

public class ResearchPageRecipesProvider implements DataProvider {
    private final PackOutput output;

    public ResearchPageRecipesProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        var directory = Path.of(Objects.requireNonNull(System.getProperty("vellenix.researchBaseline")));
        try (var recipesReader = Files.newBufferedReader(directory.resolve("research-page-recipes.json"),
                StandardCharsets.UTF_8); var pagesReader = Files.newBufferedReader(
                directory.resolve("research-pages.json"), StandardCharsets.UTF_8)) {
            JsonArray entries = JsonParser.parseReader(recipesReader).getAsJsonArray();
            JsonArray imported = JsonParser.parseReader(pagesReader).getAsJsonArray();
            BookDefinitionMigration.upgrade(imported, "thaumcraft");
            // The pages are used only for validation here and are not written out.
            ResearchPages pages = ResearchPages.decode(imported);
            ResearchPageRecipes.decode(entries).validate(pages);
            // This must run once on the entries, because a second pass would find "aspects"
            // already an array and getAsJsonObject would throw.
            ResearchPagesProvider.preserveAspectOrder(entries);
            ResearchPageRecipes.decode(entries).validate(pages);
            JsonObject root = new JsonObject();
            root.addProperty("format", 1);
            root.add("entries", entries);
            return DataProvider.m_253162_(cache, root, output.m_247566_(PackOutput.Target.DATA_PACK)
                    .resolve("thaumcraft/research_page_recipes/legacy.json"));
        } catch (IOException failure) {
            return CompletableFuture.failedFuture(failure);
        }
    }

    @Override
    public String m_6055_() {
        return "TC4 named research page recipes";
    }
}
