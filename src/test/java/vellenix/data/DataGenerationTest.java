package vellenix.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data run, as the launcher's --data mode does it, writes exactly the data the mod ships. */
class DataGenerationTest {
    private static final Path SHIPPED = Path.of("src/generated/resources");

    @Test
    void theDataRunWritesTheShippedDataFromTheResearchBaseline(@TempDir Path output) throws Exception {
        System.setProperty("vellenix.researchBaseline", Path.of("src/main/research_baseline").toString());
        Main.data(output, true, true);
        Set<String> generated = files(output.resolve("data"));
        assertTrue(generated.contains("thaumcraft/research_catalog/legacy.json"));
        assertTrue(generated.contains("minecraft/tags/blocks/mineable/pickaxe.json"));
        assertEquals(files(SHIPPED.resolve("data")), generated,
                "the shipped data is what the data run writes: rm -r src/generated/resources; mvn -q compile exec:exec@data");
        for (String file : generated) {
            assertArrayEquals(Files.readAllBytes(output.resolve("data").resolve(file)),
                    Files.readAllBytes(SHIPPED.resolve("data").resolve(file)), file + " is not as generated");
            assertFalse(Files.exists(Path.of("src/main/resources/data").resolve(file)), file + " is also written by hand");
        }
    }

    @Test
    void theSilverRecipesLoadOnlyWhereAModGivesSilver() {
        var silver = SilverRecipeConditions.present();
        assertFalse(CraftingHelper.processConditions(silver, ICondition.IContext.EMPTY));
        TagKey<?> nuggets = ItemTags.create(ResourceLocation.parse("forge:nuggets/silver"));
        assertTrue(CraftingHelper.processConditions(silver, new ICondition.IContext() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> java.util.Collection<T> getTag(TagKey<T> key) {
                return key.equals(nuggets) ? (java.util.Collection<T>) java.util.List.of(Items.f_42398_) : java.util.List.of();
            }
        }));
    }

    private static Set<String> files(Path root) throws Exception {
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile).map(file -> root.relativize(file).toString().replace('\\', '/'))
                    .collect(java.util.stream.Collectors.toCollection(TreeSet::new));
        }
    }
}
