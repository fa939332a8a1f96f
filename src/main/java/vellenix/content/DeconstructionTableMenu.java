/*
 * Lays out the table's one slot above the player's inventory and syncs two values from the table's
 * data. On the server it wraps the table itself, so slot changes, the validity check and the take
 * button go straight to the block entity. On the client it wraps an empty one-slot container and
 * plain data that the server's updates fill in, and table is null.
 */
package vellenix.content;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * The deconstruction table's menu: the item to break (slot 0) over the player's 36 slots, the
 * breaking's progress, and button 1 to take the pending aspect.
 */
public class DeconstructionTableMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    private final DeconstructionTableBlockEntity table;

    public DeconstructionTableMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the slot and values are filled in by the server's updates.
        this(id, inventory, new SimpleContainer(1), new SimpleContainerData(2), null);
    }

    public DeconstructionTableMenu(int id, Inventory inventory, DeconstructionTableBlockEntity table) {
        this(id, inventory, table, table.data, table);
    }

    private DeconstructionTableMenu(int id, Inventory inventory, Container container, ContainerData data,
            DeconstructionTableBlockEntity table) {
        super((MenuType) TCArcane.DECONSTRUCTION_TABLE_MENU.get(), id);
        this.container = container;
        this.data = data;
        this.table = table;
        // Menu slot 0 is the table; slots 1 to 27 are the main inventory (inventory indices 9 to
        // 35), and slots 28 to 36 are the hotbar (indices 0 to 8).
        m_38897_(new Slot(container, 0, 64, 16));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        // Registers both values so that the server's numbers reach the client's data.
        m_38884_(data);
    }

    /** Ticks left of breaking the item, 40 at the start. */
    public int remaining() {
        return data.m_6413_(0);
    }

    /** The aspect waiting to be taken, or null. */
    public Aspect pending() {
        int index = data.m_6413_(1);
        // Any index outside the catalog, -1 included, reads as no aspect.
        return index < 0 || index >= TCAspects.catalog().all().size() ? null : TCAspects.catalog().all().get(index);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only button 1 acts, and only on the server, where table is set; take returns false when
        // no aspect waits.
        return id == 1 && table != null && m_6875_(player) && table.take(player);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // A stack from the table goes into the player's slots, filling from the end, so the hotbar
        // comes first; a stack from the player goes into slot 0. A failed move returns empty,
        // which ends the shift-click.
        if (index == 0 ? !m_38903_(stack, 1, f_38839_.size(), true) : !m_38903_(stack, 0, 1, false))
            return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
