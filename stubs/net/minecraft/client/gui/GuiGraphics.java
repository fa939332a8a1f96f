// Stand-in for the game's GuiGraphics: a no-op renderer; drawing calls record nothing.
package net.minecraft.client.gui;

public class GuiGraphics {
    private final com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();

    /** guiWidth: the scaled width of the window drawn on */
    public int m_280182_() {
        // A fixed size from Screen in this stub, not the window's scaled size as in the game.
        return net.minecraft.client.gui.screens.Screen.WINDOW_WIDTH;
    }

    /** guiHeight: the scaled height of the window drawn on */
    public int m_280206_() {
        return net.minecraft.client.gui.screens.Screen.WINDOW_HEIGHT;
    }

    /** pose */
    public com.mojang.blaze3d.vertex.PoseStack m_280168_() {
        return pose;
    }

    /** flush */
    public void m_280262_() {
    }

    /** setColor */
    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    /** drawString: returns the x just past the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString of a component: returns the x just past the text */
    public int m_280614_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString without shadow: returns the x just past the text */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, false);
    }

    /** drawString of a formatted line without shadow */
    public int m_280648_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) {
        return m_280649_(font, text, x, y, color, false);
    }

    /** drawString of a formatted line: returns the x just past it */
    public int m_280649_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        int[] width = {0};
        text.m_13731_((index, style, codePoint) -> {
            width[0] += font.m_92895_(new String(Character.toChars(codePoint)));
            return true;
        });
        return x + width[0] + (shadow ? 1 : 0);
    }

    /** drawWordWrap: the text split to lines of the width, one under another */
    public void m_280554_(Font font, net.minecraft.network.chat.FormattedText text, int x, int y, int width, int color) {
        for (net.minecraft.util.FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += 9;
        }
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
    }

    /** drawCenteredString of a component */
    public void m_280653_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    /** enableScissor */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    /** disableScissor */
    public void m_280618_() {
    }

    /** renderTooltip of formatted lines */
    public void m_280245_(Font font, java.util.List<? extends net.minecraft.util.FormattedCharSequence> lines, int x, int y) {
    }

    /** renderTooltip of formatted lines, placed by the positioner */
    public void m_280547_(Font font, java.util.List<net.minecraft.util.FormattedCharSequence> lines,
            net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner, int x, int y) {
        // Only the positioner runs, given width 0 and a height of nine per line; the game first
        // measures the tooltip's widest line and adds padding.
        positioner.m_262814_(net.minecraft.client.gui.screens.Screen.WINDOW_WIDTH, net.minecraft.client.gui.screens.Screen.WINDOW_HEIGHT,
                x, y, 0, lines.size() * font.f_92710_);
    }

    /** renderComponentHoverEffect: the hover text or item of a style, as a tooltip */
    public void m_280304_(Font font, net.minecraft.network.chat.Style style, int x, int y) {
    }

    /** renderComponentTooltipFromElements: text lines and tooltip components mixed */
    public void renderComponentTooltipFromElements(Font font,
            java.util.List<com.mojang.datafixers.util.Either<net.minecraft.network.chat.FormattedText,
                    net.minecraft.world.inventory.tooltip.TooltipComponent>> elements, int x, int y,
            net.minecraft.world.item.ItemStack stack) {
    }

    /** blit of an atlas sprite */
    public void m_280159_(int x, int y, int z, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
    }

    /** renderTooltip of one line */
    public void m_280557_(Font font, net.minecraft.network.chat.Component text, int x, int y) {
    }

    /** renderComponentTooltip: several lines */
    public void m_280666_(Font font, java.util.List<net.minecraft.network.chat.Component> lines, int x, int y) {
    }

    /** blit of a 256x256 texture */
    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** blit with the texture's size */
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** blit scaling a source region onto a destination size */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** renderItem: the stack's icon at x, y, drawn by the item renderer with the stack's model */
    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        pose.m_85836_();
        pose.m_85837_(x + 8, y + 8, 150);
        pose.m_85841_(16.0F, -16.0F, 16.0F);
        minecraft.m_91291_().m_115143_(stack, net.minecraft.world.item.ItemDisplayContext.GUI, false, pose,
            minecraft.m_91269_().m_110104_(), 15728880, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
            minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0));
        pose.m_85849_();
    }

    /** renderItemDecorations: the count and durability bar over an item icon; nothing is drawn */
    public void m_280370_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    /**
     * renderTooltip for a stack: its tooltip lines are built, and RenderTooltipEvent.Pre is posted
     * before the tooltip would be drawn (nothing is)
     */
    public void m_280153_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        // The lines are built and dropped, and the event's cancellation and changes are ignored,
        // since nothing is drawn, unlike the game.
        stack.m_41651_(minecraft.f_91074_, net.minecraft.world.item.TooltipFlag.f_256752_);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
            new net.minecraftforge.client.event.RenderTooltipEvent.Pre(stack, this, x, y));
    }
}
