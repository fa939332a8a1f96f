// Stand-in for JEI's IIngredientAcceptor: written from this mod's calls.
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    <I> THIS addIngredient(IIngredientType<I> ingredientType, I ingredient);

    default THIS addItemStack(ItemStack itemStack) {
        return addIngredient(VanillaTypes.ITEM_STACK, itemStack);
    }

    default THIS addItemStacks(List<ItemStack> itemStacks) {
        THIS self = null;
        for (ItemStack stack : itemStacks) {
            self = addItemStack(stack);
        }
        @SuppressWarnings("unchecked") THIS result = self != null ? self : (THIS) this;
        return result;
    }
}
