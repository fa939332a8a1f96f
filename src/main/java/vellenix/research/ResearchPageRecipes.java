/*
 * Decodes named recipe definitions from a JSON array into an immutable, insertion-ordered map of
 * entries, each pairing a key and a legacy class string with a typed Definition chosen by the data
 * object's kind. Each record's compact constructor passes its aspect map through
 * ResearchPage.ordered, and the grid kinds check their dimensions against their element count.
 * validate then walks every research page's recipe tree and checks its references against these
 * entries. bundled prefers the recipes of the current display snapshot and otherwise loads and
 * validates a packaged resource once.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.research.ResearchRecipeViews;

public class ResearchPageRecipes {
    private final Map<String, Entry> entries;

    public sealed interface Definition permits Crafting, Infusion, Crucible, Enchanting, Compound {
    }

    public record Crafting(String kind, ResearchPage.Recipe output, ResearchPage.Sequence ingredients,
                           String research, Map<String, Integer> aspects, int width, int height,
                           boolean mirrored, boolean matchesInputNbt) implements Definition {

        public Crafting {
            aspects = ResearchPage.ordered(aspects);
            // Width and height of 0 together mean no grid size was given, so any ingredient count
            // passes; otherwise both must be 1 to 3 and fill the grid exactly, e.g. width 3 and
            // height 2 need 6 ingredients, while width 0 with height 2 is rejected.
            if (width < 0 || height < 0 || width > 3 || height > 3
                    || (width == 0) != (height == 0)
                    || width > 0 && width * height != ingredients.elements().size()) {
                throw new IllegalArgumentException("Invalid named crafting grid");
            }
        }
    }

    public record Infusion(String research, ResearchPage.Recipe input, ResearchPage.Recipe output,
                           ResearchPage.Sequence ingredients, Map<String, Integer> aspects,
                           int instability) implements Definition {

        public Infusion {
            aspects = ResearchPage.ordered(aspects);
        }
    }

    public record Crucible(String research, ResearchPage.Recipe catalyst, ResearchPage.Recipe output,
                           Map<String, Integer> aspects) implements Definition {

        public Crucible {
            aspects = ResearchPage.ordered(aspects);
        }
    }

    public record Enchanting(String research, int enchantmentId, String enchantmentName, int maxLevel,
                             int baseXp, int instability, Map<String, Integer> aspects,
                             ResearchPage.Sequence ingredients) implements Definition {

        public Enchanting {
            aspects = ResearchPage.ordered(aspects);
        }
    }

    public record Compound(Map<String, Integer> aspects, int width, int height, int depth,
                           ResearchPage.Sequence blocks) implements Definition {

        public Compound {
            aspects = ResearchPage.ordered(aspects);
            // Each side must be at least 1 and the blocks must fill the box exactly; the product
            // is taken as long so large sides cannot wrap around int into a false match, e.g. 2 by
            // 3 by 4 needs 24 blocks.
            if (width < 1 || height < 1 || depth < 1
                    || (long) width * height * depth != blocks.elements().size()) {
                throw new IllegalArgumentException("Invalid compound display dimensions");
            }
        }
    }

    public record Entry(String key, String legacyClass, Definition definition) {
    }

    private ResearchPageRecipes(Map<String, Entry> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public Map<String, Entry> entries() {
        return entries;
    }

    /**
     * An unknown key throws instead of returning null, so validate and link lookups fail at the
     * bad reference; a found entry is returned through ResearchRecipeViews.recipe rather than
     * directly.
     */
    public Entry require(String key) {
        var result = entries.get(key);
        if (result == null) {
            throw new IllegalArgumentException("Missing page recipe " + key);
        }
        return ResearchRecipeViews.recipe(result);
    }

    /**
     * Rows keep their array order, each row needs key, class and data, and a key seen twice aborts
     * the whole decode instead of replacing the earlier row.
     */
    public static ResearchPageRecipes decode(JsonArray source) {
        var entries = new LinkedHashMap<String, Entry>();
        for (var element : source) {
            var row = element.getAsJsonObject();
            var key = row.get("key").getAsString();
            var entry = new Entry(key, row.get("class").getAsString(),
                    definition(row.getAsJsonObject("data")));
            if (entries.putIfAbsent(key, entry) != null) {
                throw new IllegalArgumentException("Duplicate page recipe " + key);
            }
        }
        return new ResearchPageRecipes(entries);
    }

    /**
     * Kinds are tested in stages so each reads only its own fields: compound returns before output
     * is read, and crucible returns before ingredients are read, so a crucible row needs no
     * ingredients field.
     */
    private static Definition definition(JsonObject data) {
        var kind = data.get("kind").getAsString();
        if (kind.equals("compound")) {
            // The structure must be a five-element sequence of aspect amounts, width, height and
            // depth literals, then the block sequence; any other shape fails with a size check or
            // a cast error.
            var values = ((ResearchPage.Sequence) ResearchPage.recipe(data.get("structure"))).elements();
            if (values.size() != 5) {
                throw new IllegalArgumentException("Invalid compound descriptor");
            }
            return new Compound(((ResearchPage.AspectAmounts) values.get(0)).aspects(),
                    dimension(values.get(1)), dimension(values.get(2)), dimension(values.get(3)),
                    (ResearchPage.Sequence) values.get(4));
        }
        // Absent aspects become an empty map and absent research an empty string for every kind
        // below.
        var costs = data.has("aspects")
                ? ResearchPage.amounts(data.get("aspects")) : Map.<String, Integer>of();
        var research = data.has("research") ? data.get("research").getAsString() : "";
        var output = ResearchPage.recipe(data.get("output"));
        if (kind.equals("crucible")) {
            return new Crucible(research, ResearchPage.recipe(data.get("catalyst")), output, costs);
        }
        var ingredients = (ResearchPage.Sequence) ResearchPage.recipe(data.get("ingredients"));
        if (kind.equals("infusion")) {
            return new Infusion(research, ResearchPage.recipe(data.get("input")), output,
                    ingredients, costs, data.get("instability").getAsInt());
        }
        if (kind.equals("infusion_enchantment")) {
            var enchantment = data.getAsJsonObject("enchantment");
            return new Enchanting(research, enchantment.get("id").getAsInt(),
                    enchantment.get("name").getAsString(), enchantment.get("max_level").getAsInt(),
                    data.get("recipeXP").getAsInt(), data.get("instability").getAsInt(),
                    costs, ingredients);
        }
        // Only these five crafting kinds remain valid; any other kind is rejected here.
        if (!List.of("crafting_shaped", "crafting_shapeless", "crafting_ore", "arcane_shaped", "arcane_shapeless")
                .contains(kind)) {
            throw new IllegalArgumentException("Unsupported named page recipe " + kind);
        }
        // Absent width and height default to 0, mirrored is true unless explicitly false, and
        // matches_input_nbt is false unless explicitly true.
        return new Crafting(kind, output, ingredients, research, costs,
                data.has("width") ? data.get("width").getAsInt() : 0,
                data.has("height") ? data.get("height").getAsInt() : 0,
                !data.has("mirrored") || data.get("mirrored").getAsBoolean(),
                data.has("matches_input_nbt") && data.get("matches_input_nbt").getAsBoolean());
    }

    /**
     * Dimensions arrive as Literal values holding a BigDecimal; intValueExact throws on a
     * fractional or out-of-range value, so 2.5 is rejected rather than truncated to 2.
     */
    private static int dimension(ResearchPage.Recipe value) {
        return ((BigDecimal) ((ResearchPage.Literal) value).value()).intValueExact();
    }

    public void validate(ResearchPages pages) {
        pages.entries().values().forEach(list -> list.forEach(page -> validate(page.recipe())));
    }

    /**
     * A modern reference only needs each key to contain a colon and give a non-null result from
     * ResourceLocation.m_135820_; any other key must exist here with the same legacy class as the
     * reference. Sequences are checked recursively, and other recipe kinds pass unchecked.
     */
    private void validate(ResearchPage.Recipe recipe) {
        if (recipe instanceof ResearchPage.Reference reference) {
            for (var key : reference.keys()) {
                if (reference.legacyClass().equals("modern")) {
                    if (key.contains(":") && ResourceLocation.m_135820_(key) != null) {
                        continue;
                    }
                    throw new IllegalArgumentException("Invalid modern page recipe ID " + key);
                }
                if (!require(key).legacyClass().equals(reference.legacyClass())) {
                    throw new IllegalArgumentException("Page recipe class mismatch " + key);
                }
            }
        } else if (recipe instanceof ResearchPage.Sequence sequence) {
            sequence.elements().forEach(this::validate);
        }
    }

    /**
     * The Bundled holder is initialised only on the first null-snapshot fallback, so the resource
     * is read at most once and never while a snapshot exists.
     */
    public static ResearchPageRecipes bundled() {
        var snapshot = ResearchDefinitions.display();
        return snapshot == null ? Bundled.VALUE : snapshot.recipes();
    }

    private static class Bundled {
        static final ResearchPageRecipes VALUE = read();

        /**
         * A missing resource fails in requireNonNull and read or close errors become
         * IllegalStateException; thrown during class initialisation, these reach callers as
         * ExceptionInInitializerError.
         */
        static ResearchPageRecipes read() {
            try (var reader = new InputStreamReader(Objects.requireNonNull(ResearchPageRecipes.class
                    .getResourceAsStream("/data/thaumcraft/research_page_recipes/legacy.json")),
                    StandardCharsets.UTF_8)) {
                var root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root.get("format").getAsInt() != 1) {
                    throw new IllegalArgumentException("Unsupported page recipes format");
                }
                var result = decode(root.getAsJsonArray("entries"));
                result.validate(ResearchPages.bundled());
                return result;
            } catch (IOException failure) {
                throw new IllegalStateException("Missing bundled page recipes", failure);
            }
        }
    }
}
