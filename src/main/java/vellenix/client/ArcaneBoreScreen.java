/*
 * Shows the arcane bore's menu over a plain panel background; the slots and their contents are
 * drawn by AbstractContainerScreen.
 */
package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.ArcaneBoreMenu;

/** The arcane bore's screen: the focus and pickaxe slots over the player's inventory. */
public class ArcaneBoreScreen extends AbstractContainerScreen<ArcaneBoreMenu> {
    public ArcaneBoreScreen(ArcaneBoreMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.plainPanel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background goes first and the hover tooltip last, so the tooltip stays above the
        // slots and items.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
