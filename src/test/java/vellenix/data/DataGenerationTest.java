/*
 * Runs the data generator into a temporary directory and compares its output with the committed
 * generated resources: same file set, same bytes, and no file also in the hand-written resources.
 * A second run reads a tiny research baseline written on the spot and checks the two research
 * reports it produces. Other tests boot the game to check that generated language and item-model
 * files load, and that the silver recipe condition holds only where a silver nugget tag has items.
 * The research baseline is passed to the generator through a system property.
 */
package vellenix.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vellenix.content.TCItems;
import vellenix.content.WandParts;

/** The data run, as the launcher's --data mode does it, writes exactly the data the mod ships. */
class DataGenerationTest {
    /**
     * Where the committed generated output lives, relative to the working directory.
     */
    private static final Path SHIPPED = Path.of("src/generated/resources");

    @Test
    void theDataRunWritesTheShippedDataFromTheResearchBaseline(@TempDir Path output) throws Exception {
        // The generator reads the research baseline from this property; here it is the committed
        // baseline.
        System.setProperty("vellenix.researchBaseline", Path.of("src/main/research_baseline").toString());
        Main.data(output, true, true);
        // Paths relative to the output root, with forward slashes, so they compare with the
        // shipped set.
        Set<String> generated = files(output);
        assertTrue(generated.contains("data/thaumcraft/research_catalog/legacy.json"));
        assertTrue(generated.contains("data/minecraft/tags/blocks/mineable/pickaxe.json"));
        assertTrue(generated.contains("assets/thaumcraft/lang/en_us.json"));
        // The two sets must hold the same paths, none more and none fewer.
        assertEquals(files(SHIPPED), generated,
                "the shipped data is what the data run writes: rm -r src/generated/resources; mvn -q compile exec:exec@data");
        for (String file : generated) {
            // Byte-for-byte: any change in formatting or order also fails.
            assertArrayEquals(Files.readAllBytes(output.resolve(file)),
                    Files.readAllBytes(SHIPPED.resolve(file)), file + " is not as generated");
            // A generated file must not also exist among the hand-written resources.
            assertFalse(Files.exists(Path.of("src/main/resources").resolve(file)), file + " is also written by hand");
        }
    }

    @Test
    void theReportsNameTheResearchOfThisRunsBaselineNotAnEarlierRunsCatalog(@TempDir Path baseline, @TempDir Path output)
            throws Exception {
        // A one-category, one-research baseline, so the reports can only name PROBE.
        Files.writeString(baseline.resolve("research-catalog.json"), """
                [{"key": "BASICS", "icon": "thaumcraft:textures/research/basics.png",
                  "background": "thaumcraft:textures/gui/research_back_basics.png",
                  "research": [{"key": "PROBE", "category": "BASICS", "aspects": {}, "displayColumn": 0,
                                "displayRow": 0, "icon_item": {"item": "minecraft:chest"}, "pageCount": 1}]}]""");
        Files.writeString(baseline.resolve("research-pages.json"),
                "[{\"key\": \"PROBE\", \"pages\": [{\"type\": \"TEXT\", \"text\": \"tc.research_page.PROBE.1\"}]}]");
        Files.writeString(baseline.resolve("research-page-recipes.json"), "[]");
        // setProperty returns the earlier value, restored in finally so later runs read the
        // baseline they expect.
        String shipped = System.setProperty("vellenix.researchBaseline", baseline.toString());
        try {
            Main.data(output, true, true);
        } finally {
            if (shipped == null) System.clearProperty("vellenix.researchBaseline");
            else System.setProperty("vellenix.researchBaseline", shipped);
        }
        // The name and text keys are derived from the key PROBE; the page key is the one the
        // baseline gives.
        assertEquals(JsonParser.parseString("{\"PROBE\": [\"tc.research_name.PROBE\", \"tc.research_text.PROBE\", "
                        + "\"tc.research_page.PROBE.1\"]}"),
                JsonParser.parseString(Files.readString(output.resolve("reports/thaumcraft/research_text.json"))));
        assertEquals(JsonParser.parseString("{\"PROBE\": [{\"item\": \"minecraft:chest\", \"metadata\": 0, "
                        + "\"variants\": [\"minecraft:chest\"]}]}"),
                JsonParser.parseString(Files.readString(output.resolve("reports/thaumcraft/research_display_items.json"))));
    }

    @Test
    void theClientReadsTheGeneratedLanguageFilesAndItemModelsFromTheStart() {
        Main.boot();
        assertEquals("Arcane crafting", I18n.m_118938_("thaumcraft.jei.arcane"));
        // The essentia jar's generated model asks for the jar's own renderer.
        assertTrue(Minecraft.m_91087_().m_91304_().getModel(
                new ModelResourceLocation(TCItems.ESSENTIA_JAR.getId(), "inventory")).m_7521_());
    }

    @Test
    void theSilverRecipesLoadOnlyWhereAModGivesSilver() throws Exception {
        var silver = SilverRecipeConditions.present();
        // An empty context has no tags, so the condition fails.
        assertFalse(CraftingHelper.processConditions(silver, ICondition.IContext.EMPTY));
        TagKey<?> nuggets = ItemTags.create(ResourceLocation.parse("forge:nuggets/silver"));
        // A context where only the silver nugget tag holds an item and any other tag is empty.
        assertTrue(CraftingHelper.processConditions(silver, new ICondition.IContext() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> java.util.Collection<T> getTag(TagKey<T> key) {
                return key.equals(nuggets) ? (java.util.Collection<T>) java.util.List.of(Items.f_42398_) : java.util.List.of();
            }
        }));
        // Where it loads, the shipped recipe casts the registered inert cap, charged to the silver cap a wand takes.
        Main.boot();
        // Parses the shipped recipe JSON with the shaped crafting serializer, as a recipe load
        // would.
        var recipe = ForgeRegistries.RECIPE_SERIALIZERS.getValue(ResourceLocation.parse("minecraft:crafting_shaped")).m_6729_(
                ResourceLocation.parse("thaumcraft:wand_cap_silver_inert"), JsonParser.parseString(Files.readString(
                        SHIPPED.resolve("data/thaumcraft/recipes/wand_cap_silver_inert.json"))).getAsJsonObject());
        // The result item is read with a null argument and must be the registered inert cap.
        assertEquals(TCItems.WAND_CAP_SILVER_INERT.get(), recipe.m_8043_(null).m_41720_());
        assertEquals(ResourceLocation.parse("thaumcraft:wand_cap_silver"),
                ForgeRegistries.ITEMS.getKey(TCItems.wandComponent("wand_cap_" + WandParts.Cap.SILVER.tag)));
    }

    private static Set<String> files(Path root) throws Exception {
        try (Stream<Path> walk = Files.walk(root)) {
            // Walks the whole tree, keeps only regular files, and makes backslashes into slashes;
            // the TreeSet keeps the paths sorted.
            return walk.filter(Files::isRegularFile).map(file -> root.relativize(file).toString().replace('\\', '/'))
                    .collect(java.util.stream.Collectors.toCollection(TreeSet::new));
        }
    }
}
