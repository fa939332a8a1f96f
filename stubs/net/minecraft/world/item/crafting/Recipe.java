// Stand-in for the game's Recipe: written from this mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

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
}
