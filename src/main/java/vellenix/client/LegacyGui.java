package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Texture blits in the argument orders the screens and overlays were written with, handed on to
 * GuiGraphics so every caller goes through one place.
 */
public final class LegacyGui {
    private LegacyGui() {
    }

    /** A plain grey panel with a frame behind each of the menu's slots, for the screens that have no art. */
    public static void plainPanel(GuiGraphics graphics, int left, int top, int width, int height, AbstractContainerMenu menu) {
        // The grey fill comes first, so the slot frames drawn after it sit on top.
        graphics.m_280509_(left, top, left + width, top + height, 0xFFC6C6C6);
        for (Slot slot : menu.f_38839_) {
            int x = left + slot.f_40220_, y = top + slot.f_40221_;
            // Each frame is 18 pixels, one beyond the 16-pixel slot on every side.
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        }
    }

    /** A region of a 256x256 sheet, drawn at its own size. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        // The sheet size is fixed here, so u and v are whole pixels of a 256 by 256 texture.
        graphics.m_280218_(texture, x, y, u, v, width, height);
    }

    /** A region of a sheet of the given size, drawn at its own size. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // Unlike the 256 form, u and v are floats and the sheet size must be passed.
        graphics.m_280163_(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    /** An atlas sprite, stretched to width by height. */
    public static void blit(GuiGraphics graphics, int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        // z comes before the size. GolemScreen passes 0.
        graphics.m_280159_(x, y, z, width, height, sprite);
    }

    /** A region of a sheet of the given size, stretched to width by height. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The drawn size comes before u and v, the region size after them. The region is stretched
        // to width by height.
        graphics.m_280411_(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }
}
