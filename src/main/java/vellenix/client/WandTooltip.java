/*
 * Appends one line per primal to a tooltip list, and only for stacks whose item is a
 * CastingWandItem; any other stack leaves the list unchanged.
 */
package vellenix.client;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.CastingWandItem;
import vellenix.content.WandVis;

/** The wand's tooltip: one line per primal with its vis and the capacity, in displayed units. */
public final class WandTooltip {
    private WandTooltip() {}

    public static void append(ItemStack stack, List<Component> tooltip, TooltipFlag flags) {
        if (!(stack.m_41720_() instanceof CastingWandItem wand)) return;
        // Read once, since every primal's line shows the same capacity.
        int capacity = wand.capacity(stack);
        for (Aspect aspect : TCAspects.catalog().primals()) {
            // Integer division drops any remainder below one unit instead of rounding it.
            tooltip.add(Component.m_237113_(aspect.tag() + " " + wand.vis(stack, aspect) / WandVis.UNIT
                + "/" + capacity / WandVis.UNIT));
        }
    }
}
