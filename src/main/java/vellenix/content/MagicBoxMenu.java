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

/**
 * Magic box screen: one page of 27 box slots over the player's 36. A box linked to others holds
 * more than 27 slots, so buttons 0 and 1 turn the page and the 27 menu slots show that page.
 */
public class MagicBoxMenu extends AbstractContainerMenu {
    /**
     * Slots per page. Menu indices 0 to 26 are the page, 27 to 53 the main inventory and 54 to 62
     * the hotbar.
     */
    private static final int PAGE = 27;

    private final MagicBoxBlockEntity box;
    private int page;

    public MagicBoxMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the buffer carries the box position. A box removed in the meantime gives a
        // null box, which keeps the layout but never passes m_6875_.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(buffer.m_130135_()) instanceof MagicBoxBlockEntity found
                ? found : null);
    }

    public MagicBoxMenu(int id, Inventory inventory, MagicBoxBlockEntity box) {
        super((MenuType) TCArcane.MAGIC_BOX_MENU.get(), id);
        this.box = box;
        // A null box gets a throwaway 27-slot container, so slot indices still line up with the
        // server's menu.
        Container storage = box != null ? box : new SimpleContainer(PAGE);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new PageSlot(storage, row * 9 + column, 8 + column * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the main rows; 0 to 8, the hotbar, are added last.
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public int page() {
        return page;
    }

    /** Whole pages of the box's current size, at least one. */
    public int pageCount() {
        // Example: 54 slots give 2 pages, and 26 give 1.
        return box == null ? 1 : Math.max(1, box.m_6643_() / PAGE);
    }

    @Override
    public boolean m_6875_(Player player) {
        // A null box never passes, so a menu opened on a removed box is never usable.
        return box != null && box.m_6542_(player);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Button 0 turns back and 1 forward; a turn past either end changes nothing.
        int next = id == 0 ? page - 1 : id == 1 ? page + 1 : page;
        // Only this menu's page changes, and only while the player may still use the box.
        if (next == page || next < 0 || next >= pageCount() || !m_6875_(player)) return false;
        page = next;
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An index out of range, or a menu the player may no longer use, moves nothing.
        if (index < 0 || index >= f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // Box slots move into the player inventory from its end; player slots move into the page.
        if (index < PAGE ? !m_38903_(stack, PAGE, f_38839_.size(), true) : !m_38903_(stack, 0, PAGE, false))
            return ItemStack.f_41583_;
        // An emptied slot is set to the empty stack; a partly moved one gets m_6654_.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    /** A box slot that reads the box index of the current page, so slot 26 on page 2 is box slot 53. */
    private class PageSlot extends Slot {
        /**
         * The slot's place on the page, 0 to 26.
         */
        private final int index;

        PageSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.index = index;
        }

        private int boxSlot() {
            // Pages count from 0 here: page 1, index 5 is box slot 32.
            return page * PAGE + index;
        }

        /**
         * Reads, writes and removals all go through boxSlot, so turning the page changes what
         * every page slot shows without rebuilding the slots.
         */
        @Override
        public ItemStack m_7993_() {
            return f_40218_.m_8020_(boxSlot());
        }

        @Override
        public void m_5852_(ItemStack stack) {
            f_40218_.m_6836_(boxSlot(), stack);
            m_6654_();
        }

        @Override
        public ItemStack m_6201_(int amount) {
            return f_40218_.m_7407_(boxSlot(), amount);
        }
    }
}
