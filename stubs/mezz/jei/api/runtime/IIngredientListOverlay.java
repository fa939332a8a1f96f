// Stand-in for JEI's IIngredientListOverlay: written from this mod's calls.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientListOverlay {
    /** Null when no ingredient of the type is under the mouse. */
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
