package vellenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.InventoryMenu;

import vellenix.content.TCItems;

/** A thaumometer on the cursor of an open inventory: it shows aspects, and over the portrait, the player's own. */
public final class InventoryScanHover {
    // The player's portrait in the inventory screen, from its top-left corner.
    private static final int LEFT = 26, TOP = 8, RIGHT = 75, BOTTOM = 78;

    private InventoryScanHover() {
    }

    public static boolean holdingScanner() {
        var player = Minecraft.m_91087_().f_91074_;
        // False while there is no player.
        return player != null && player.f_36096_.m_142621_().m_150930_(TCItems.THAUMOMETER.get());
    }

    /** Whether the mouse is over the player's portrait in the player's own inventory screen. */
    public static boolean hoveringSelf(AbstractContainerScreen<?> screen, int mouseX, int mouseY) {
        int x = mouseX - screen.getGuiLeft(), y = mouseY - screen.getGuiTop();
        // The bounds are half-open: a 49 by 70 pixel box from (26, 8). Only InventoryMenu matches,
        // so other container screens never do.
        return screen.m_6262_() instanceof InventoryMenu && x >= LEFT && x < RIGHT && y >= TOP && y < BOTTOM;
    }
}
