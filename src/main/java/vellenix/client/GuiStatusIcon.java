/*
 * Draws small status glyphs by cutting a fixed rectangle out of a texture sheet, with each
 * constant holding its sheet, source offset, glyph size and full sheet size. QUESTION is drawn
 * twice: first a dark copy one pixel down and right, then a yellow copy at the given spot. For
 * that reason width() and height() add one pixel to its size. draw() always ends by setting the
 * colour back to opaque white, so later drawing is not tinted.
 */
package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum GuiStatusIcon {
    CHECK("minecraft:textures/gui/checkmark.png", 0, 0, 9, 8, 9, 8, false),
    CROSS("realms:textures/gui/realms/cross_player_icon.png", 0, 0, 8, 7, 8, 14, false),
    QUESTION("minecraft:textures/font/ascii.png", 120, 24, 5, 7, 128, 128, true);

    private final ResourceLocation texture;
    private final int u;
    private final int v;
    private final int glyphWidth;
    private final int glyphHeight;
    private final int textureWidth;
    private final int textureHeight;
    /**
     * Set only for QUESTION; it switches on the shadow pass and the one-pixel size padding.
     */
    private final boolean question;

    GuiStatusIcon(String texture, int u, int v, int width, int height, int textureWidth, int textureHeight, boolean question) {
        this.texture = ResourceLocation.parse(texture);
        this.u = u;
        this.v = v;
        this.glyphWidth = width;
        this.glyphHeight = height;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.question = question;
    }

    public int width() {
        // QUESTION reports 5 + 1 = 6 wide and 7 + 1 = 8 high, while CHECK stays 9 by 8 and CROSS
        // stays 8 by 7.
        return this.glyphWidth + (this.question ? 1 : 0);
    }

    public int height() {
        return this.glyphHeight + (this.question ? 1 : 0);
    }

    public void draw(GuiGraphics graphics, int x, int y) {
        graphics.m_280262_();
        if (this.question) {
            // Shadow pass offset by one pixel, then the glyph itself in yellow
            graphics.m_280246_(0.25F, 0.25F, 0.08F, 1.0F);
            this.blit(graphics, x + 1, y + 1);
            graphics.m_280246_(1.0F, 1.0F, 0.33333334F, 1.0F);
        } else {
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }

        this.blit(graphics, x, y);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void blit(GuiGraphics graphics, int x, int y) {
        LegacyGui.blit(graphics, this.texture, x, y, this.u, this.v, this.glyphWidth, this.glyphHeight, this.textureWidth, this.textureHeight);
    }
}
