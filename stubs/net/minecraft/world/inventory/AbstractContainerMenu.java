// Stand-in for the game's AbstractContainerMenu: the container a player has open.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final java.util.List<ContainerData> dataSlots = new java.util.ArrayList<>();
    private final java.util.List<DataSlot> singleDataSlots = new java.util.ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType: none for the player's own inventory menu */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** The client's copy of a menu takes the slots, values and cursor stack of the server's, as the server's updates bring them. */
    public void follow(AbstractContainerMenu server) {
        for (int i = 0; i < Math.min(f_38839_.size(), server.f_38839_.size()); i++) {
            ItemStack stack = server.f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(f_38839_.get(i).m_7993_(), stack)) f_38839_.get(i).m_5852_(stack.m_41777_());
        }
        for (int i = 0; i < Math.min(dataSlots.size(), server.dataSlots.size()); i++) {
            for (int value = 0; value < Math.min(dataSlots.get(i).m_6499_(), server.dataSlots.get(i).m_6499_()); value++) dataSlots.get(i).m_8050_(value, server.dataSlots.get(i).m_6413_(value));
        }
        for (int i = 0; i < Math.min(singleDataSlots.size(), server.singleDataSlots.size()); i++) {
            singleDataSlots.get(i).m_6422_(server.singleDataSlots.get(i).m_6501_());
        }
        carried = server.carried.m_41777_();
    }

    /** broadcastChanges: the host has no remote client, so there is nothing to send */
    public void m_38946_() {
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots: the host has no remote client to send the values to, so they are only kept */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** addDataSlot: kept, as the others */
    protected DataSlot m_38895_(DataSlot slot) {
        singleDataSlots.add(slot);
        return slot;
    }

    /** getCarried: the stack on the cursor */
    public ItemStack m_142621_() {
        return carried;
    }

    /** removed: the player closed the menu; what was on the cursor goes back to the player */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    /** canDragTo */
    public boolean m_5622_(Slot slot) {
        return true;
    }

    /** canTakeItemForPickAll */
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    /**
     * clicked: a pick-up click swaps or merges the cursor with the slot (a right click moves half or
     * one), or, on a slot that takes nothing, adds its stack to an equal one on the cursor; a stack
     * taken out of the slot is handed to its onTake. A quick move goes through quickMoveStack again
     * while the slot gives more of the same; a throw drops from the slot; the other kinds change
     * nothing here
     */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        // The game drops the cursor stack on a pick-up click outside the window (index -999). This
        // stub ignores any index outside the slots.
        if (index < 0 || index >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(index);
        ItemStack present = slot.m_7993_();
        if (type == ClickType.QUICK_MOVE) {
            if (slot.m_8010_(player)) {
                ItemStack moved = m_7648_(player, index);
                while (!moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_())) {
                    moved = m_7648_(player, index);
                }
            }
        } else if (type == ClickType.THROW && m_142621_().m_41619_() && !present.m_41619_() && slot.m_8010_(player)) {
            // The game takes the stack through safeTake, which calls the slot's onTake. This throw
            // skips onTake.
            player.m_36176_(slot.m_6201_(button == 0 ? 1 : present.m_41613_()), true);
        } else if (type == ClickType.PICKUP) {
            if (carried.m_41619_()) {
                if (!present.m_41619_() && slot.m_8010_(player)) {
                    carried = slot.m_6201_(button == 0 ? present.m_41613_() : (present.m_41613_() + 1) / 2);
                    slot.m_142406_(player, carried);
                }
            } else if (!slot.m_5857_(carried)) {
                // This merge is all or nothing. When the sum passes the maximum stack size, the
                // game still takes as many as fit on the cursor.
                if (!present.m_41619_() && ItemStack.m_150942_(present, carried) && slot.m_8010_(player)
                        && carried.m_41613_() + present.m_41613_() <= carried.m_41741_()) {
                    ItemStack taken = slot.m_6201_(present.m_41613_());
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                }
            } else {
                if (present.m_41619_() || ItemStack.m_150942_(present, carried)) {
                    int amount = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - present.m_41613_());
                    if (amount > 0) {
                        if (present.m_41619_()) {
                            slot.m_5852_(carried.m_41620_(amount));
                        } else {
                            present.m_41769_(amount);
                            carried.m_41774_(amount);
                            slot.m_6654_();
                        }
                    }
                } else if (carried.m_41613_() <= slot.m_5866_(carried) && slot.m_8010_(player)) {
                    ItemStack swapped = present;
                    slot.m_5852_(carried);
                    carried = swapped;
                }
            }
        }
        m_38946_();
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** stillValid: a menu without its own rule stays open */
    public boolean m_6875_(Player player) {
        return true;
    }

    /** clickMenuButton: a menu without buttons ignores them */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** quickMoveStack: a menu without shift-click rules moves nothing */
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /** moveItemStackTo: merges the stack into equal stacks of slots start..end-1 (from the end
     * when reverse), then puts the rest into the first empty slot that takes it; true if any moved */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = 0; i < end - start && !stack.m_41619_(); i++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - i : start + i);
                ItemStack present = slot.m_7993_();
                if (!present.m_41619_() && ItemStack.m_150942_(stack, present)) {
                    int room = slot.m_5866_(present) - present.m_41613_();
                    int amount = Math.min(room, stack.m_41613_());
                    if (amount > 0) {
                        present.m_41769_(amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int i = 0; i < end - start && !stack.m_41619_(); i++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - i : start + i);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
