// Stand-in for JEI's IIngredientFilter: written from this mod's calls.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientFilter {
    String getFilterText();

    void setFilterText(String filterText);

    <T> List<T> getFilteredIngredients(IIngredientType<T> ingredientType);
}
