package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Item icons in the research book: the node and link icons, drawn under the book's current tint. */
public final class ResearchMirrorItems {
    private ResearchMirrorItems() {
    }

    /**
     * This sets no colour; the tint is whatever the caller left in place.
     */
    public static void draw(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.m_280480_(stack, x, y);
    }
}
