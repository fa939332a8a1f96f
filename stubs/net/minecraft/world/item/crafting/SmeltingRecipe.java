// Stand-in for the game's SmeltingRecipe: a cooking recipe of the furnace's recipe type, read from its JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44108_, id, ingredient, result, experience, cookingTime);
    }

    /** The serializer: "ingredient", "result" (an item id), "experience" (0 unless given) and "cookingtime" (200 unless given). */
    public static class Serializer implements RecipeSerializer<SmeltingRecipe> {
        @Override
        public SmeltingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonObject result = new JsonObject();
            result.addProperty("item", GsonHelper.m_13906_(json, "result"));
            return new SmeltingRecipe(id, Ingredient.m_43917_(json.get("ingredient")), ShapedRecipe.m_151274_(result),
                GsonHelper.m_13820_(json, "experience", 0.0F), GsonHelper.m_13824_(json, "cookingtime", 200));
        }

        @Override
        public SmeltingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Both network methods throw, where the game's serializer reads and writes the recipe
            // over the network.
            throw new UnsupportedOperationException("the host reads smelting recipes from JSON only");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, SmeltingRecipe recipe) {
            throw new UnsupportedOperationException("the host reads smelting recipes from JSON only");
        }
    }
}
