/*
 * Checks that a reload captures server crafting recipes into RecipeAspectData and publishes them
 * in the synced crafting_aspect_inputs directory under thaumcraft:runtime. Two recipes are added
 * to the shipped list. One makes four sticks from three slots, and the other outputs a stick
 * carrying a Variant tag. Only the first survives capture, with two ingredients. The shipped list
 * is put back and reloaded at the end.
 */
package vellenix.aspect.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

import vellenix.aspect.sync.ServerAspectData;

class RuntimeCraftingAspectsTest {
    /**
     * Recipe stub that returns its record components and a fixed recipe type, copying the
     * ingredients into a fresh NonNullList on each call.
     */
    private record Crafting(ResourceLocation id, ItemStack result, List<Ingredient> inputs) implements Recipe<Container> {
        @Override
        public RecipeType<?> m_6671_() {
            return RecipeType.f_44107_;
        }

        @Override
        public ResourceLocation m_6423_() {
            return id;
        }

        @Override
        public ItemStack m_8043_(RegistryAccess access) {
            return result;
        }

        @Override
        public NonNullList<Ingredient> m_7527_() {
            NonNullList<Ingredient> list = NonNullList.m_122779_();
            list.addAll(inputs);
            return list;
        }
    }

    @Test
    void reloadCapturesCraftingRecipesAndPublishesThemForSync() {
        MinecraftServer server = Main.boot();
        ItemStack tagged = new ItemStack(Items.f_42398_);
        tagged.m_41784_().m_128359_("Variant", "gold");
        List<Recipe<?>> loaded = List.copyOf(server.m_129894_().m_44051_());
        List<Recipe<?>> recipes = new ArrayList<>(loaded);
        // Output count 4 from three slots. The middle slot is the one dropped below, which leaves
        // two ingredients.
        recipes.add(new Crafting(new ResourceLocation("test", "sticks"), new ItemStack(Items.f_42398_, 4),
            List.of(Ingredient.m_43929_(Items.f_42447_), Ingredient.f_43901_, Ingredient.m_43929_(Items.f_42446_))));
        recipes.add(new Crafting(new ResourceLocation("test", "variant"), tagged, List.of(Ingredient.m_43929_(Items.f_42398_))));
        server.m_129894_().m_44024_(recipes);
        Main.execute("reload", System.out);

        RecipeAspectData data = RuntimeCraftingAspects.data();
        // The tagged output is a variant, and the empty slot is no ingredient.
        assertEquals(1, data.recipes().size());
        RecipeAspectData.Recipe recipe = data.recipes().get(0);
        assertEquals(new RecipeAspectData.Key("minecraft:stick", 0), recipe.output());
        // The output count is kept as given, not divided into single items.
        assertEquals(4, recipe.outputCount());
        assertEquals(2, recipe.ingredients().size());
        // Container links appear in the captured item properties even though neither added recipe
        // uses a water bucket.
        assertEquals("minecraft:bucket", data.items().get("minecraft:water_bucket").container());
        JsonObject synced = ServerAspectData.current().directory("crafting_aspect_inputs")
            .get(new ResourceLocation("thaumcraft", "runtime")).getAsJsonObject();
        // The synced copy holds the same single recipe as the in-memory data.
        assertEquals(1, synced.getAsJsonArray("recipes").size());
        // Restores the shipped recipes for whatever boots after this test.
        server.m_129894_().m_44024_(loaded);
        Main.execute("reload", System.out);
    }
}
