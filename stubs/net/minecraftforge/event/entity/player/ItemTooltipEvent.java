// Stand-in for Forge's ItemTooltipEvent: fired on the game bus while an item's tooltip lines are built;
// listeners may add, change or remove lines.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    /**
     * Drops flags, which Forge keeps for getFlags.
     */
    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> list, TooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The tooltip's lines, changeable in place. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
