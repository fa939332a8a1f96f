// Stand-in for the game's AbstractCookingRecipe: one ingredient cooked into a result, with experience.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stores the cooking time but has no getter for it, unlike the game's class. The game's class also
 * carries a recipe group and a cooking book category.
 */
public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> type;
    protected final ResourceLocation id;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result,
            float experience, int cookingTime) {
        this.type = type;
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /** getIngredients: the one ingredient */
    @Override
    public net.minecraft.core.NonNullList<Ingredient> m_7527_() {
        net.minecraft.core.NonNullList<Ingredient> list = net.minecraft.core.NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    /** matches: the first slot holds the ingredient */
    @Override
    public boolean m_5818_(Container container, Level level) {
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    /** getExperience */
    public float m_43750_() {
        return experience;
    }
}
