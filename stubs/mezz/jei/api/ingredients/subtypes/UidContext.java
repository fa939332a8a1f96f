// Stand-in for JEI's UidContext: written from this mod's calls.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
