// Stand-in for the game's RecipeSerializer: reads a recipe from its JSON and moves it over the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** Forge: fromJson with the condition context; the plain read by default. */
    default T fromJson(ResourceLocation id, JsonObject json, ICondition.IContext context) {
        return m_6729_(id, json);
    }

    /** fromNetwork */
    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buffer, T recipe);
}
