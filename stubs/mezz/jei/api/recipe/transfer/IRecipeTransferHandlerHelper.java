// Stand-in for JEI's IRecipeTransferHandlerHelper: written from this mod's calls.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferHandlerHelper {
    <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
            IRecipeTransferInfo<C, R> info);

    IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> slotViews);
}
