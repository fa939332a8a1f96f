/*
 * Draws the manipulator as a plain panel with one 16-pixel aspect icon per upgrade the menu lists,
 * in a row from x 62, y 35 and 18 pixels apart. The same layout is worked out in button, which
 * both the highlight in m_7286_ and the click handler use. A click on an icon sends that upgrade's
 * id as a menu button id through the game mode, so the server's menu acts on it.
 */
package vellenix.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.FocalManipulatorMenu;
import vellenix.content.FocusUpgrade;

import thaumcraft.api.client.ClientAspectViews;

/** The focal manipulator's screen: the focus slot, and a button with its aspect per upgrade the focus offers. */
public class FocalManipulatorScreen extends AbstractContainerScreen<FocalManipulatorMenu> {
    public FocalManipulatorScreen(FocalManipulatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** The upgrade button under the mouse, or -1. */
    private int button(double mouseX, double mouseY) {
        // Example: mouseX at left + 62 + 40 gives floor(40 / 18) = 2, the third icon. The 2-pixel
        // gap after each icon counts as that icon.
        int index = (int) Math.floor((mouseX - f_97735_ - 62) / 18);
        // The left-edge test is needed: to the left of the row the floor gives a negative index,
        // which would pass the size check.
        boolean inRow = mouseY >= f_97736_ + 35 && mouseY < f_97736_ + 51 && mouseX >= f_97735_ + 62;
        return inRow && index < f_97732_.upgrades().size() ? index : -1;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.plainPanel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_);
        List<FocusUpgrade> upgrades = f_97732_.upgrades();
        for (int i = 0; i < upgrades.size(); i++) {
            int x = f_97735_ + 62 + i * 18, y = f_97736_ + 35;
            // The 18-pixel frame fills the icon's whole step, and it turns white while it is
            // hovered.
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, button(mouseX, mouseY) == i ? 0xFFFFFFFF : 0xFF8B8B8B);
            LegacyGui.blit(graphics, ClientAspectViews.texture(upgrades.get(i).aspect), x, y, 0F, 0F, 16, 16, 16, 16);
        }
    }

    /** A button sends its upgrade's id to the server, which starts that upgrade. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int index = button(mouseX, mouseY);
        // The game mode can be null when no world is loaded. In that case the click falls through
        // to the normal handling.
        if (index >= 0 && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, f_97732_.upgrades().get(index).id);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
