/*
 * Lays out a trunk's storage slots followed by the player's main inventory and hotbar, so slot
 * indexes run trunk first, then player. The buffer constructor finds the trunk by entity id in the
 * player's level, while the typed constructor reads the upgrade from the trunk itself. Opening and
 * closing set the trunk's open flag only when the level is not client side, and shift-clicks move
 * stacks between the two sections.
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

/**
 * A traveling trunk's storage over the player's inventory: three rows, four with the storage
 * upgrade. The trunk's lid stays open while someone looks in.
 */
public class TravelingTrunkMenu extends AbstractContainerMenu {
    private final TravelingTrunkEntity trunk;
    private final int storage;

    /** Client side: the buffer carries the trunk's id and then its upgrade, which sets the rows. */
    public TravelingTrunkMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Reads the int id and then the byte upgrade, in that order; an id that names no trunk
        // gives a null trunk and a placeholder container.
        this(id, inventory, inventory.f_35978_.m_9236_().m_6815_(buffer.readInt()) instanceof TravelingTrunkEntity found ? found : null,
                buffer.readByte());
    }

    public TravelingTrunkMenu(MenuType<TravelingTrunkMenu> type, int id, Inventory inventory, TravelingTrunkEntity trunk) {
        this(id, inventory, trunk, trunk.upgrade());
    }

    private TravelingTrunkMenu(int id, Inventory inventory, TravelingTrunkEntity trunk, int upgrade) {
        super(TCArcane.TRUNK_MENU.get(), id);
        this.trunk = trunk;
        // Upgrade 1 gives 4 rows (36 slots); any other value gives 3 rows (27).
        this.storage = (upgrade == 1 ? 4 : 3) * 9;
        // The 36-slot placeholder covers the larger layout, so every storage slot index stays in
        // range.
        Container container = trunk != null ? trunk.inventory : new SimpleContainer(36);
        for (int slot = 0; slot < storage; slot++) m_38897_(new Slot(container, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        // The player inventory starts below the storage: 32 + 3 × 18 = 86 with three rows and 104
        // with four; the hotbar sits 58 lower.
        int top = 32 + storage / 9 * 18;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, top + 58));
        if (trunk != null && !inventory.f_35978_.m_9236_().f_46443_) trunk.open(true);
    }

    public TravelingTrunkEntity trunk() { return trunk; }

    @Override
    public boolean m_6875_(Player player) {
        return trunk != null && trunk.m_6084_() && trunk.mayOpen(player) && player.m_20280_(trunk) <= 64;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (trunk != null && !player.m_9236_().f_46443_) trunk.open(false);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Also refuses when the menu is no longer valid, so shift-clicks stop once the trunk is
        // gone or out of reach.
        if (index < 0 || index >= f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // Trunk slots move into the player inventory from its end; player slots move into the trunk.
        if (index < storage ? !m_38903_(stack, storage, f_38839_.size(), true) : !m_38903_(stack, 0, storage, false))
            return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
