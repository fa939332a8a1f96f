// Stand-in for the game's RecipeManager: the server's recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    /** replaceRecipes */
    public void m_44024_(Iterable<Recipe<?>> replacement) {
        recipes.clear();
        replacement.forEach(recipe -> recipes.put(recipe.m_6423_(), recipe));
    }
}
