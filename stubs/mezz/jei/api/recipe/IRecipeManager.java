// Stand-in for JEI's IRecipeManager: written from this mod's calls.
package mezz.jei.api.recipe;

import java.util.List;

public interface IRecipeManager {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    <T> void hideRecipes(RecipeType<T> recipeType, java.util.Collection<T> recipes);

    <T> void unhideRecipes(RecipeType<T> recipeType, java.util.Collection<T> recipes);
}
