package vellenix.content;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The research table screen: scribing tools (slot 0) and the note (slot 1) over the player's 36
 * slots. Table edits arrive as ResearchTableActionPacket and act through table().
 */
public class ResearchTableMenu extends AbstractContainerMenu {
    private static final int TABLE_SLOTS = 2;

    private final ResearchTableBlockEntity table;

    public ResearchTableMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the buffer carries the table position; a table gone in the meantime gives
        // a null table, which never passes m_6875_.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(buffer.m_130135_())
                instanceof ResearchTableBlockEntity found ? found : null);
    }

    public ResearchTableMenu(int id, Inventory inventory, ResearchTableBlockEntity table) {
        super((MenuType) TCTables.RESEARCH_TABLE_MENU.get(), id);
        this.table = table;
        // With no table, a throwaway two-slot handler keeps the slot indices the same as on the
        // server.
        ItemStackHandler items = table != null ? table.items : new ItemStackHandler(TABLE_SLOTS);
        m_38897_(new SlotItemHandler(items, 0, 14, 10));
        m_38897_(new SlotItemHandler(items, 1, 70, 10));
        // Menu slots 2 to 28 are inventory 9 to 35; rows sit 18 pixels apart, starting at y 175.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 48 + column * 18, 175 + row * 18));
            }
        }
        // Menu slots 29 to 37 are the hotbar, inventory 0 to 8, at y 233, which is 4 pixels below
        // the last row's 229.
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 48 + column * 18, 233));
        }
    }

    public ResearchTableBlockEntity table() {
        return table;
    }

    /** Valid while the same table is still in place and the player is within 8 blocks of it. */
    @Override
    public boolean m_6875_(Player player) {
        // 64 is 8 squared, compared against the squared distance to the table's centre.
        return table != null && !table.m_58901_() && table.m_58904_() != null
                && table.m_58904_().m_7702_(table.m_58899_()) == table
                && player.m_20238_(Vec3.m_82512_(table.m_58899_())) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returning empty tells the caller to stop moving.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // The copy is what gets returned. The true flag fills player slots from the end backward,
        // and the table slots accept only what isItemValid allows.
        ItemStack copy = stack.m_41777_();
        // Table slots empty into the player's inventory; player stacks go to the first table slot
        // that takes them.
        if (index < TABLE_SLOTS ? !m_38903_(stack, TABLE_SLOTS, f_38839_.size(), true)
                : !m_38903_(stack, 0, TABLE_SLOTS, false))
            return ItemStack.f_41583_;
        // A fully moved stack clears its slot; otherwise the slot is told its stack changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
