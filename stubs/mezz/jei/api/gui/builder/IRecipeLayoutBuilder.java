// Stand-in for JEI's IRecipeLayoutBuilder: written from this mod's calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Ingredients a lookup finds without a drawn slot. */
    IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role);
}
