// Stand-in for JEI's ITooltipBuilder: written from this mod's calls.
package mezz.jei.api.gui.builder;

import java.util.Collection;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public interface ITooltipBuilder {
    void add(FormattedText line);

    void addAll(Collection<? extends FormattedText> lines);

    void add(TooltipComponent component);
}
