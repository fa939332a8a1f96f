/*
 * Draws the pech container from a single texture and makes a 25-by-25 area at offset (67, 24)
 * clickable while the menu reports ready. The background draws the full panel, plus an overlay
 * taken from u 176 when ready. A click there sends a button id for the menu and plays the dice
 * sound.
 */
package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.PechMenu;
import vellenix.content.TCSounds;

public class PechScreen extends AbstractContainerScreen<PechMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/gui/gui_pech.png");

    public PechScreen(PechMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        // The ready overlay covers exactly the area the click handler tests.
        if (f_97732_.ready()) LegacyGui.blit(graphics, TEXTURE, f_97735_ + 67, f_97736_ + 24, 176, 0, 25, 25);
    }
    /**
     * Empty body, so the base class's version draws nothing.
     */
    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics); super.m_88315_(graphics, mouseX, mouseY, partialTick); m_280072_(graphics, mouseX, mouseY);
    }
    @Override public boolean m_6375_(double x, double y, int button) {
        // Half-open bounds cover x 67..91 and y 24..48 relative to the panel; when not ready,
        // clicks fall through to the container.
        if (x >= f_97735_ + 67 && x < f_97735_ + 92 && y >= f_97736_ + 24 && y < f_97736_ + 49 && f_97732_.ready()) {
            // Passes the menu's f_38840_ with button id 0; the sound plays at volume 0.5 and pitch
            // 0.95 plus up to 0.1 random.
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0);
            f_96541_.f_91074_.m_5496_(TCSounds.PECH_DICE.get(), 0.5F,
                    0.95F + f_96541_.f_91073_.f_46441_.m_188501_() * 0.1F);
            return true;
        }
        return super.m_6375_(x, y, button);
    }
}
