// Stand-in for JEI's IIngredientRenderer: written from this mod's calls.
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

public interface IIngredientRenderer<T> {
    void render(GuiGraphics guiGraphics, T ingredient);

    /** The older list form of the tooltip. */
    List<Component> getTooltip(T ingredient, TooltipFlag tooltipFlag);

    /** The newer builder form; by default it takes the list form. */
    default void getTooltip(ITooltipBuilder tooltip, T ingredient, TooltipFlag tooltipFlag) {
        tooltip.addAll(getTooltip(ingredient, tooltipFlag));
    }
}
