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

/**
 * Alchemy furnace screen: the item to smelt (slot 0) and the fuel (slot 1) over the player's 36
 * slots, with the furnace's five synced values (see AlchemyFurnaceBlockEntity.data).
 */
public class AlchemyFurnaceMenu extends AbstractContainerMenu {
    /**
     * Menu slots 0 and 1 are the furnace. 2..28 are the main inventory and 29..37 the hotbar.
     */
    private static final int FURNACE_SLOTS = 2;

    private final Container furnace;
    private final ContainerData data;

    public AlchemyFurnaceMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client side: the slots and values are filled in by the server's updates.
        this(id, inventory, new SimpleContainer(FURNACE_SLOTS), new SimpleContainerData(5));
    }

    public AlchemyFurnaceMenu(int id, Inventory inventory, Container furnace, ContainerData data) {
        super((MenuType) TCArcane.ALCHEMY_FURNACE_MENU.get(), id);
        this.furnace = furnace;
        this.data = data;
        m_38897_(new Slot(furnace, 0, 80, 10) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return furnace.m_7013_(0, stack);
            }
        });
        m_38897_(new Slot(furnace, 1, 80, 48) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return furnace.m_7013_(1, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory indices start at 9. The hotbar's 0..8 sit in their own row below.
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        m_38884_(data);
    }

    /** The furnace's synced value at index, as the server's data names it. */
    public int data(int index) {
        return data.m_6413_(index);
    }

    @Override
    public boolean m_6875_(Player player) {
        return furnace.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An index outside the menu moves nothing.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // Furnace slots empty into the player's inventory; player stacks go to the smelting slot
        // if they have aspects, else to the fuel slot if they burn.
        if (index < FURNACE_SLOTS ? !m_38903_(stack, FURNACE_SLOTS, f_38839_.size(), true)
                : !m_38903_(stack, 0, 1, false) && !m_38903_(stack, 1, FURNACE_SLOTS, false))
            return ItemStack.f_41583_;
        // The source slot is cleared when all of it moved, or marked changed when only part did.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
