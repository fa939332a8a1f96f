// Stand-in for the game's RecipeSerializer: reads a recipe from its JSON and moves it over the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** SHAPED_RECIPE */
    RecipeSerializer<ShapedRecipe> f_44076_ = register("crafting_shaped", new ShapedRecipe.Serializer());
    /** SHAPELESS_RECIPE */
    RecipeSerializer<ShapelessRecipe> f_44077_ = register("crafting_shapeless", new ShapelessRecipe.Serializer());
    /** SMELTING_RECIPE */
    RecipeSerializer<SmeltingRecipe> f_44091_ = register("smelting", new SmeltingRecipe.Serializer());

    private static <S extends RecipeSerializer<?>> S register(String name, S serializer) {
        net.minecraftforge.registries.ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft", name), serializer);
        return serializer;
    }

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** fromNetwork */
    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buffer, T recipe);
}
