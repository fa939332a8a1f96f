// Stand-in for JEI's IAdvancedRegistration: written from this mod's calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;

public interface IAdvancedRegistration {
    <T> void addTypedRecipeManagerPlugin(RecipeType<T> recipeType, ISimpleRecipeManagerPlugin<T> plugin);
}
