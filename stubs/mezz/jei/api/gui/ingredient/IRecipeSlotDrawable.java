// Stand-in for JEI's IRecipeSlotDrawable: written from this mod's calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotDrawable extends IRecipeSlotView {
}
