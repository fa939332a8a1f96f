/*
 * Lays out the manipulator's single focus slot above the player's inventory and passes button
 * presses to the block entity. The server builds the menu around the block entity itself. The
 * client builds it around an empty one-slot container that the server's slot updates fill, so
 * upgrades() reads the same focus on both sides, but only the server can start an upgrade.
 */
package vellenix.content;

import java.util.List;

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
 * The focal manipulator's menu: the focus (slot 0) over the player's 36 slots; button n starts
 * the upgrade with id n on the focus.
 */
public class FocalManipulatorMenu extends AbstractContainerMenu {
    private final Container container;
    private final FocalManipulatorBlockEntity manipulator;

    public FocalManipulatorMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the focus is filled in by the server's updates.
        this(id, inventory, new SimpleContainer(1), null);
    }

    public FocalManipulatorMenu(int id, Inventory inventory, FocalManipulatorBlockEntity manipulator) {
        this(id, inventory, manipulator, manipulator);
    }

    private FocalManipulatorMenu(int id, Inventory inventory, Container container, FocalManipulatorBlockEntity manipulator) {
        super((MenuType) TCArcane.FOCAL_MANIPULATOR_MENU.get(), id);
        this.container = container;
        this.manipulator = manipulator;
        // Menu slot 0 is the focus. Slots 1 to 27 are the main inventory (inventory indices 9 to
        // 35) and slots 28 to 36 are the hotbar (indices 0 to 8); the quick-move ranges below rely
        // on this order.
        m_38897_(new Slot(container, 0, 26, 35));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    /** The upgrades the focus in the slot offers at its next rank. */
    public List<FocusUpgrade> upgrades() {
        ItemStack focus = container.m_8020_(0);
        return focus.m_41720_() instanceof WandFocusItem item ? item.availableUpgrades(focus, item.nextRank(focus)) : List.of();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // On the client there is no block entity, so this returns false. On the server the press
        // is refused when the player is out of reach or when start() refuses it.
        return manipulator != null && m_6875_(player) && manipulator.start(player, id);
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
        // Shift-clicking the focus sends it to the player slots, searching from the hotbar end; an
        // item in the player slots tries only the focus slot. A failed move returns empty, which
        // stops the caller from repeating it.
        if (index == 0 ? !m_38903_(stack, 1, f_38839_.size(), true) : !m_38903_(stack, 0, 1, false))
            return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
