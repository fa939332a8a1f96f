// Stand-in for JEI's ITypedIngredient: written from this mod's calls.
package mezz.jei.api.ingredients;

import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();

    /** The ingredient when it is an item stack. */
    default Optional<ItemStack> getItemStack() {
        return getType() == VanillaTypes.ITEM_STACK ? Optional.of((ItemStack) getIngredient()) : Optional.empty();
    }
}
