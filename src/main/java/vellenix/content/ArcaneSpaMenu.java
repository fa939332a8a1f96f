/*
 * Defines the menu a player uses at an arcane spa. The client builds it from the spa position sent
 * over the network, and the server builds it straight from the block entity. Both sides then add
 * the same 27 main-inventory slots and 9 hotbar slots. Whether the menu stays open and what the
 * mix button does both go to the spa itself. Shift-clicking moves nothing.
 */
package vellenix.content;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The arcane spa's menu: its tank and mix switch over the player's 36 slots; button 1 switches mixing. */
public class ArcaneSpaMenu extends AbstractContainerMenu {
    private final ArcaneSpaBlockEntity spa;

    public ArcaneSpaMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the buffer carries the spa's position, whose block entity the updates keep current.
        this(id, inventory, (ArcaneSpaBlockEntity) inventory.f_35978_.m_9236_().m_7702_(buffer.m_130135_()));
    }

    public ArcaneSpaMenu(int id, Inventory inventory, ArcaneSpaBlockEntity spa) {
        super((MenuType) TCArcane.ARCANE_SPA_MENU.get(), id);
        this.spa = spa;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 fill three rows 18 pixels apart from y 84; for
                // example, row 1, column 2 is index 20, drawn at x 44, y 102.
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 sit at y 142, four pixels below the last main row, which ends
            // at y 138.
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public ArcaneSpaBlockEntity spa() {
        return spa;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Any other button id, or a player the spa no longer accepts, is refused before the toggle
        // runs, so toggleMix only happens for a valid click on button 1.
        if (id != 1 || !m_6875_(player)) return false;
        spa.toggleMix();
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity belongs entirely to the spa's own check, so the menu closes whenever the spa
        // rejects the player.
        return spa.stillValid(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicking always yields an empty stack, so it never moves items between slots.
        return ItemStack.f_41583_;
    }
}
