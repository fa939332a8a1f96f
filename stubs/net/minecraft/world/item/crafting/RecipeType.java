// Stand-in for the game's RecipeType.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    RecipeType<Recipe<Container>> f_44107_ = simple("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = simple("smelting");

    /** Forge's simple: a type known by its registry name */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        return simple(name.toString());
    }

    /**
     * These types join no registry; the game registers its built-in ones.
     */
    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
