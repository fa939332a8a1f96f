package vellenix.compat.jei;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import vellenix.client.LegacyGui;

/** The background picture of a browser recipe category, one texture per kind. */
public final class JeiRecipeArtwork {
    private JeiRecipeArtwork() {
    }

    public static void draw(GuiGraphics graphics, String kind) {
        int width = JeiRecipeLayout.width(kind), height = JeiRecipeLayout.height(kind);
        // The texture must be exactly the category's size: width and height serve as both the
        // drawn area and the texture size.
        LegacyGui.blit(graphics, ResourceLocation.parse("thaumcraft:textures/gui/jei/" + kind + ".png"), 0, 0, 0.0F, 0.0F,
                width, height, width, height);
    }
}
