// Stand-in for JEI's IRecipeCategory: written from this mod's calls.
package mezz.jei.api.recipe.category;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Carries both the older hooks (background, tooltip strings, key input) and the newer ones
 * (recipe extras, tooltip builder), as the mod's categories implement both.
 */
public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    /** The older fixed background; its size is the category's size. */
    default IDrawable getBackground() {
        return null;
    }

    IDrawable getIcon();

    default int getWidth() {
        IDrawable background = getBackground();
        return background == null ? 0 : background.getWidth();
    }

    default int getHeight() {
        IDrawable background = getBackground();
        return background == null ? 0 : background.getHeight();
    }

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    default void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses) {
    }

    default void draw(T recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
    }

    /** The older list form of the tooltip at a point of the recipe. */
    default List<Component> getTooltipStrings(T recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        return List.of();
    }

    /** The newer builder form; by default it takes the list form. */
    default void getTooltip(ITooltipBuilder tooltip, T recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        tooltip.addAll(getTooltipStrings(recipe, recipeSlotsView, mouseX, mouseY));
    }

    /** The older input hook: a key or mouse button over the recipe. */
    default boolean handleInput(T recipe, double mouseX, double mouseY, InputConstants.Key input) {
        return false;
    }
}
