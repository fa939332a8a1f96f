package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import vellenix.content.AlchemyFurnaceMenu;

/** The alchemy furnace's screen: the item over the fuel, a bar for the smelt's progress and one for the burn left, and the stored vis. */
public class AlchemyFurnaceScreen extends AbstractContainerScreen<AlchemyFurnaceMenu> {
    public AlchemyFurnaceScreen(AlchemyFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        // Drawn after the parent's labels. Menu data 3 is the stored vis amount, shown at 104,34.
        graphics.m_280614_(f_96547_, Component.m_237115_("thaumcraft.tooltip.stored_vis").m_130946_(": " + f_97732_.data(3)), 104, 34, 0x404040, false);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.plainPanel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_);
        // Between the two slots: cook of smeltTime (values 0 and 4), then burn of currentBurn (1 and 2).
        bar(graphics, f_97735_ + 80, f_97736_ + 30, f_97732_.data(0), f_97732_.data(4), 0xFFFFFFFF);
        bar(graphics, f_97735_ + 80, f_97736_ + 38, f_97732_.data(1), f_97732_.data(2), 0xFFFF8000);
    }

    /** A 16-pixel bar filled by value's share of full; an unset full (0) leaves it empty. */
    private static void bar(GuiGraphics graphics, int x, int y, int value, int full, int color) {
        graphics.m_280509_(x, y, x + 16, y + 4, 0xFF373737);
        // For example, 100 of 200 fills 8 of the 16 pixels, and a value past full is held to 16.
        // The grey track is drawn first so the unfilled part shows.
        if (full > 0) graphics.m_280509_(x, y, x + Math.min(16, value * 16 / full), y + 4, color);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: what is drawn before super lies under the screen, and what is drawn after
        // it lies on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
