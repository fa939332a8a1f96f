// Stand-in for the game's Recipe: written from this mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** getType */
    RecipeType<?> m_6671_();

    /** getId */
    ResourceLocation m_6423_();

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }
    /** matches: whether the container's stacks make this recipe; recipes that are looked up override it */
    default boolean m_5818_(C container, Level level) {
        // The game leaves this abstract; here a recipe without an override never matches.
        return false;
    }

    /** assemble: a fresh copy of the result */
    default ItemStack m_5874_(C container, RegistryAccess access) {
        return m_8043_(access).m_41777_();
    }

    /** canCraftInDimensions */
    default boolean m_8004_(int width, int height) {
        return true;
    }

    /** isSpecial: special recipes stay out of the recipe book */
    default boolean m_5598_() {
        return false;
    }

    /** getSerializer; null for a recipe never sent to clients */
    default RecipeSerializer<?> m_7707_() {
        return null;
    }

}
