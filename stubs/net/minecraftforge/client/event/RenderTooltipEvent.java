// Stand-in for Forge's RenderTooltipEvent: fired when a tooltip is drawn, with the stack it is for
// (empty for a tooltip of text alone) and where it is drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final GuiGraphics graphics;
    private final int x;
    private final int y;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public GuiGraphics getGraphics() {
        return graphics;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Before the tooltip is drawn; canceling it draws none. */
    public static class Pre extends RenderTooltipEvent {
        public Pre(ItemStack itemStack, GuiGraphics graphics, int x, int y) {
            super(itemStack, graphics, x, y);
        }
    }
}
