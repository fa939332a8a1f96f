// Stand-in for JEI's IRecipeSlotDrawablesView: written from this mod's calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotDrawablesView {
    List<IRecipeSlotDrawable> getSlots();
}
