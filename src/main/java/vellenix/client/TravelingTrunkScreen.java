package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.TravelingTrunkMenu;

/** The traveling trunk's screen: its three or four rows over the player's inventory. */
public class TravelingTrunkScreen extends AbstractContainerScreen<TravelingTrunkMenu> {
    public TravelingTrunkScreen(TravelingTrunkMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The menu's rows are its slots past the player's 36; the inventory below them starts 32 + 18 per row down.
        int rows = (menu.f_38839_.size() - 36) / 9;
        // Three rows give 168 and f_97731_ 74; four rows give 186 and 92. A slot count that is not
        // 36 plus a multiple of 9 rounds down.
        f_97727_ = 114 + rows * 18;
        f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.plainPanel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
