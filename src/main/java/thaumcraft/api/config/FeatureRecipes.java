package thaumcraft.api.config;

import java.util.Collection;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

/** Recipes of the enabled features. */
public final class FeatureRecipes {
    private FeatureRecipes() {
    }

    /**
     * Recipes of disabled features carry a feature condition and are never loaded, so every
     * recipe the manager holds belongs to an enabled feature.
     */
    public static Collection<Recipe<?>> definitions(RecipeManager manager) {
        // No filtering happens here. The claim rests on the feature condition keeping recipes of
        // disabled features from loading.
        return manager.m_44051_();
    }
}
