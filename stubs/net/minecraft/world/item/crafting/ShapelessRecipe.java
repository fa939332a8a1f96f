// Stand-in for the game's ShapelessRecipe: each ingredient once, anywhere in the grid, and nothing else.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    /** getIngredients */
    @Override
    public net.minecraft.core.NonNullList<Ingredient> m_7527_() {
        // Builds a new list on each call, where the game returns the recipe's own list.
        net.minecraft.core.NonNullList<Ingredient> list = net.minecraft.core.NonNullList.m_122779_();
        list.addAll(ingredients);
        return list;
    }

    /** matches: the stacks in the grid can be paired one to one with the ingredients */
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < grid.m_6643_(); slot++) {
            if (!grid.m_8020_(slot).m_41619_()) stacks.add(grid.m_8020_(slot));
        }
        return stacks.size() == ingredients.size() && pair(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean pair(List<ItemStack> stacks, int index, boolean[] used) {
        if (index == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(index))) {
                used[i] = true;
                if (pair(stacks, index + 1, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44077_;
    }

    /** The crafting_shapeless reader: "ingredients" (one to nine) and "result". */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (var element : GsonHelper.m_13933_(json, "ingredients")) ingredients.add(Ingredient.m_43917_(element));
            if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            if (ingredients.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe");
            return new ShapelessRecipe(id, ingredients, ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Both network methods throw, where the game's serializer reads and writes the recipe
            // over the network.
            throw new UnsupportedOperationException("the host reads crafting recipes from JSON only");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
            throw new UnsupportedOperationException("the host reads crafting recipes from JSON only");
        }
    }
}
