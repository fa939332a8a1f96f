package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import vellenix.research.ResearchStructureDisplay;

/** Draws a structure block that has no item, such as a fluid, from its block texture. */
public final class ResearchStructureArtwork {
    private ResearchStructureArtwork() {
    }

    public static void draw(GuiGraphics graphics, ResearchStructureDisplay display, int x, int y) {
        // The name must parse as a resource location, and parse throws on a malformed one. The
        // whole 16 by 16 texture fills the cell.
        LegacyGui.blit(graphics, ResourceLocation.parse(display.texture()), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
    }
}
