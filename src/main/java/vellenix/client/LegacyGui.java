package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * Texture blits in the argument orders the screens and overlays were written with, handed on to
 * GuiGraphics so every caller goes through one place.
 */
public final class LegacyGui {
    private LegacyGui() {
    }

    /** A region of a 256x256 sheet, drawn at its own size. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        graphics.m_280218_(texture, x, y, u, v, width, height);
    }

    /** A region of a sheet of the given size, drawn at its own size. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        graphics.m_280163_(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    /** An atlas sprite, stretched to width by height. */
    public static void blit(GuiGraphics graphics, int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        graphics.m_280159_(x, y, z, width, height, sprite);
    }

    /** A region of a sheet of the given size, stretched to width by height. */
    public static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        graphics.m_280411_(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }
}
