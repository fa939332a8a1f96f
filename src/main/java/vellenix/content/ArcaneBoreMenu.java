/*
 * Builds the bore's menu: two bore slots, then the player's three main rows, then the hotbar, in
 * that order. This order fixes the indexes used by shift-click: 0–1 are the bore, 2–28 the main
 * inventory and 29–37 the hotbar. The server passes the bore's own container. The client gets a
 * local two-slot container with the same item rules, so both sides agree on what each slot
 * accepts.
 */
package vellenix.content;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;

/** The arcane bore's menu: the excavation focus (slot 0) and the pickaxe (slot 1) over the player's 36 slots. */
public class ArcaneBoreMenu extends AbstractContainerMenu {
    /**
     * This is also the index of the first player slot, which is where shift-click splits between
     * bore and player.
     */
    private static final int BORE_SLOTS = 2;

    private final Container bore;

    public ArcaneBoreMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the slots are filled in by the server's updates, under the same rules.
        this(id, inventory, new SimpleContainer(BORE_SLOTS) {
            @Override
            public boolean m_7013_(int slot, ItemStack stack) {
                // Slot 0 accepts only excavation foci and slot 1 only pickaxes.
                return slot == 0 ? stack.m_41720_() instanceof ExcavationFocusItem : stack.m_41720_() instanceof PickaxeItem;
            }
        });
    }

    public ArcaneBoreMenu(int id, Inventory inventory, Container bore) {
        super((MenuType) TCArcane.ARCANE_BORE_MENU.get(), id);
        this.bore = bore;
        for (int slot = 0; slot < BORE_SLOTS; slot++) {
            int index = slot;
            // The bore slots start at x 62 and sit 36 pixels apart, so slot 1 is at 98. Each slot
            // defers to its container's rule, so whichever container backs the menu decides what
            // may go in.
            m_38897_(new Slot(bore, index, 62 + index * 36, 35) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return bore.m_7013_(index, stack);
                }
            });
        }
        // Main inventory indexes 9 to 35, in three rows of nine spaced 18 pixels apart from y 84.
        // The index is 9 + row*9 + column, so row 2, column 8 is index 35.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        // The hotbar, inventory indexes 0 to 8, has its own row at y 142.
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // Whether the player may keep the menu open is left to the bore's container.
        return bore.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An index outside the slot list returns empty, which tells the caller that nothing moved.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // The copy from before the move is returned on success. If no item could move, empty is
        // returned instead.
        ItemStack copy = stack.m_41777_();
        // Bore slots empty into the player's inventory; a focus or a pick goes to its own slot.
        if (index < BORE_SLOTS ? !m_38903_(stack, BORE_SLOTS, f_38839_.size(), true)
                : !m_38903_(stack, 0, BORE_SLOTS, false))
            return ItemStack.f_41583_;
        // A stack that moved in full leaves the slot empty. Otherwise the slot is marked changed
        // so the remainder is kept in sync.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
