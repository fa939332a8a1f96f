/*
 * Drives RecipeAspectEngine with a four-aspect catalog and fixed registrations for iron, gold,
 * water bucket and bucket, so each derived value can be worked by hand. An unregistered output
 * takes the lowest-total recipe value. Crafting inputs keep three quarters and are divided by
 * output count, and the recipe's own cost adds its square root. Crucible recipes count only their
 * first ingredient. The last test covers a recipe cycle, the cache that object() fills, and how
 * fork() takes over only what is cached when it is called.
 */
package vellenix.aspect.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.recipe.RecipeAspectData.Ingredient;
import vellenix.aspect.recipe.RecipeAspectData.ItemProperties;
import vellenix.aspect.recipe.RecipeAspectData.Key;
import vellenix.aspect.recipe.RecipeAspectData.Kind;
import vellenix.aspect.recipe.RecipeAspectData.Recipe;
import vellenix.aspect.recipe.RecipeAspectData.Registration;

class RecipeAspectEngineTest {
    private static final AspectCatalog CATALOG = new AspectCatalog(List.of(
        aspect("metallum"), aspect("lucrum"), aspect("ordo"), aspect("aqua")));
    private static final Key IRON = key("x:iron");
    private static final Key GOLD = key("x:gold");

    private static Aspect aspect(String tag) {
        // Aspects differ only by tag, and the other constructor values are the same for all four.
        return new Aspect(tag, 0, List.of(), "f", 771, null);
    }

    private static Key key(String item) {
        return new Key(item, 0);
    }

    /**
     * Each input key becomes its own single-choice ingredient with the flag false.
     */
    private static Recipe recipe(Kind kind, String output, int count, Map<String, Integer> cost, Key... inputs) {
        return new Recipe(kind, key(output), count,
            List.of(inputs).stream().map(k -> new Ingredient(List.of(k), false)).toList(), cost);
    }

    /**
     * Reads tag and amount pairs in order. Map equality against the engine's view does not depend
     * on that order.
     */
    private static Map<Aspect, Integer> amounts(Object... tagsAndAmounts) {
        Map<Aspect, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < tagsAndAmounts.length; i += 2) {
            result.put(CATALOG.require((String) tagsAndAmounts[i]), (Integer) tagsAndAmounts[i + 1]);
        }
        return result;
    }

    private static RecipeAspectEngine engine(Map<String, ItemProperties> items, List<Recipe> recipes) {
        // Every engine shares these four registrations, and only the item properties and recipes
        // vary per test.
        return new RecipeAspectEngine(new RecipeAspectData(items, List.of(
            new Registration(IRON, Map.of("metallum", 4)),
            new Registration(GOLD, Map.of("metallum", 4, "lucrum", 6)),
            new Registration(key("x:water_bucket"), Map.of("aqua", 4, "metallum", 3)),
            new Registration(key("x:bucket"), Map.of("metallum", 3))), recipes), CATALOG);
    }

    @Test
    void itemWithoutValuesTakesThemFromItsCheapestCraftingRecipe() {
        RecipeAspectEngine engine = engine(Map.of(), List.of(
            // 2 iron: metallum 8 * 3/4 = 6, total 6.
            recipe(Kind.CRAFTING, "x:plate", 1, Map.of(), IRON, IRON),
            // 1 gold over 2 outputs: metallum 4*3/4/2 = 1.5 -> 1, lucrum 6*3/4/2 = 2.25 -> 2, and
            // ordo sqrt(16)/2 = 2: total 5, so this one wins.
            recipe(Kind.CRAFTING, "x:plate", 2, Map.of("ordo", 16), GOLD)));
        assertEquals(amounts("metallum", 1, "lucrum", 2, "ordo", 2), engine.object(key("x:plate")).view());
    }

    @Test
    void containersAreSubtractedAndCrucibleTakesItsCatalystBeforeCrafting() {
        // Crafting thaumium from two gold would give metallum 6 and lucrum 9, total 15. The
        // crucible gives metallum 4 plus ordo 3, total 7, which is what the assertion below
        // expects.
        RecipeAspectEngine engine = engine(
            Map.of("x:water_bucket", new ItemProperties(false, false, "x:bucket")),
            List.of(
                recipe(Kind.CRAFTING, "x:mud", 1, Map.of(), key("x:water_bucket")),
                recipe(Kind.CRAFTING, "x:thaumium", 1, Map.of(), GOLD, GOLD),
                recipe(Kind.CRUCIBLE, "x:thaumium", 1, Map.of("ordo", 9), IRON, GOLD)));
        // The bucket's metallum 3 leaves with the bucket: aqua 4 * 3/4 = 3 remains.
        assertEquals(amounts("aqua", 3), engine.object(key("x:mud")).view());
        // Only the catalyst (the first ingredient) counts, whole, plus sqrt(9).
        assertEquals(amounts("metallum", 4, "ordo", 3), engine.object(key("x:thaumium")).view());
    }

    @Test
    void recipeCycleEndsAndIsCachedAndForksSeeOnlyWhatCameBefore() {
        // a is made from b, b from a and iron.
        RecipeAspectEngine engine = engine(Map.of(), List.of(
            recipe(Kind.CRAFTING, "x:a", 1, Map.of(), key("x:b")),
            recipe(Kind.CRAFTING, "x:b", 1, Map.of(), key("x:a"), IRON)));
        // Forked before any lookup, so this copy starts with an empty cache and sees none of what
        // engine computes next.
        RecipeAspectEngine before = engine.fork();
        // a -> b, where a is cut off: b = 4*3/4 = 3, then a = 3*3/4 = 2.
        assertEquals(amounts("metallum", 2), engine.generate(key("x:a")).view());
        // B was worked out on the way to a and now reads back from the cache as 3.
        assertEquals(amounts("metallum", 3), engine.object(key("x:b")).view());

        // Started from b instead, a meets the cut-off b, finds nothing and is remembered as empty.
        assertEquals(amounts("metallum", 3), before.object(key("x:b")).view());
        // In this fork a stays cached as empty, even though engine holds it as metallum 2.
        assertTrue(before.object(key("x:a")).isEmpty());
        assertEquals(amounts("metallum", 2), engine.object(key("x:a")).view());

        // A fork taken now inherits a, so starting from b no longer empties it.
        RecipeAspectEngine after = engine.fork();
        after.object(key("x:b"));
        // Because a was already cached when the fork was taken, looking up b first did not cut a
        // off here.
        assertEquals(amounts("metallum", 2), after.object(key("x:a")).view());
    }
}
