/*
 * A container screen for MagicBoxMenu, built from two slices of the vanilla 54-slot chest texture,
 * with two buttons that change pages. Each button sends its button id to the server through the
 * game mode's container-button call, and the label shows the menu's current page and page count.
 * The page change itself is left to the menu.
 */
package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.MagicBoxMenu;

public class MagicBoxScreen extends AbstractContainerScreen<MagicBoxMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("minecraft:textures/gui/container/generic_54.png");

    public MagicBoxScreen(MagicBoxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The image height is 168, which fits the two background slices (71 + 96 pixels). The
        // inventory label is moved down to 74 to match.
        f_97727_ = 168;
        f_97731_ = 74;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The two 16×14 buttons sit in the top-right corner, relative to the screen's left and
        // top, so they are placed again each time init runs.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> changePage(0)).m_252987_(f_97735_ + 138, f_97736_ + 2, 16, 14).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> changePage(1)).m_252987_(f_97735_ + 155, f_97736_ + 2, 16, 14).m_253136_());
    }

    /**
     * The id is 0 for the previous page and 1 for the next. Nothing is sent while the client or
     * its game mode is missing.
     */
    private void changePage(int button) {
        if (f_96541_ != null && f_96541_.f_91072_ != null)
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        // The page is shown one-based; for example, page 0 of 3 reads "1/3".
        graphics.m_280056_(f_96547_, (f_97732_.page() + 1) + "/" + f_97732_.pageCount(), 104, 6, 0x404040, false);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The top 71 rows of the texture hold the box's rows of slots.
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, 176, 71);
        // The player-inventory part of the texture, from v = 126, is placed right under the top
        // slice.
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_ + 71, 0, 126, 176, 96);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the container, then the tooltip for any hovered slot.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
