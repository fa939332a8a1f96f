package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;

/** Small controls drawn over the research book's frame. */
public final class ResearchWidgets {
    private ResearchWidgets() {
    }

    /** A framed button face, lighter while the pointer is over it. */
    public static void smallButton(GuiGraphics graphics, int x, int y, int width, int height, boolean hovered) {
        // With width and height of 3 or more, a one-pixel dark frame surrounds the fill.
        graphics.m_280509_(x, y, x + width, y + height, 0xFF241E19);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, hovered ? 0xFF6B5A44 : 0xFF40372D);
    }
}
