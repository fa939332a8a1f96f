package vellenix.compat.recipe;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

/** Crafting inputs of the industrial add-on, which is optional. */
public final class Ic2CraftingInputs {
    private Ic2CraftingInputs() {
    }

    /**
     * Its fluid ingredients accept any item holding a fluid, so their listed stacks are no plain
     * item alternatives. Detected by class, as the add-on may be absent.
     */
    public static boolean hasFluidInput(Recipe<?> recipe) {
        for (Ingredient ingredient : recipe.m_7527_()) {
            Class<?> type = ingredient.getClass();
            // Compared by name, so the add-on's classes are never needed; one matching ingredient
            // marks the whole recipe.
            if (type.getName().startsWith("ic2.") && type.getSimpleName().contains("Fluid")) {
                return true;
            }
        }
        return false;
    }
}
