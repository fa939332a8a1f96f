// Stand-in for JEI's IRecipeSlotsView: written from this mod's calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();
}
