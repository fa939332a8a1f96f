// Stand-in for the game's InventoryScreen: the player's own inventory, a plain container screen over its
// inventory menu (no recipe book, effects or crafting grid), that the inventory key opens.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/gui/container/inventory.png");

    public InventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
        this.f_97728_ = 97;
    }

    /** renderBg: the background, whose frame at (26, 8) to (75, 78) holds the player's portrait */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // No player is drawn in the frame, unlike the game's.
        graphics.m_280218_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }
}
