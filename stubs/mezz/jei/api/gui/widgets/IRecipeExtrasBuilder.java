// Stand-in for JEI's IRecipeExtrasBuilder: written from this mod's calls.
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {
    IRecipeSlotDrawablesView getRecipeSlots();

    void addInputHandler(IJeiInputHandler inputHandler);

    IScrollGridWidget addScrollGridWidget(List<IRecipeSlotDrawable> slots, int columns, int visibleRows);
}
