// Stand-in for the game's Inventory: a player's 36 main slots, 4 armour slots and offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;

    /** getSelectionSize: the hotbar's slots */
    public static int m_36059_() {
        return 9;
    }
    /** player */
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** add: merges into matching stacks, then empty slots; false if anything is left over.
     * What fits is taken out of the given stack. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // The game tries the selected slot and the offhand first; this stub merges only into the
        // 36 main slots, in order.
        for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
            ItemStack present = f_35974_.get(slot);
            if (!present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                int moved = Math.min(stack.m_41613_(), Math.min(present.m_41741_(), m_6893_()) - present.m_41613_());
                if (moved > 0) {
                    present.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                f_35974_.set(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
            }
        }
        return stack.m_41619_();
    }

    /** contains: an equal item and tag somewhere in the inventory */
    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack present : compartment) {
                if (!present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    private NonNullList<ItemStack> compartment(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return compartment;
            }
            slot -= compartment.size();
        }
        return null;
    }

    private int local(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return slot;
            }
            slot -= compartment.size();
        }
        return -1;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        return compartments.stream().allMatch(compartment -> compartment.stream().allMatch(ItemStack::m_41619_));
    }

    @Override
    public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartment(slot);
        return compartment == null ? ItemStack.f_41583_ : compartment.get(local(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartment(slot);
        if (compartment == null || compartment.get(local(slot)).m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        return compartment.get(local(slot)).m_41620_(count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartment(slot);
        return compartment == null ? ItemStack.f_41583_ : compartment.set(local(slot), ItemStack.f_41583_);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartment(slot);
        if (compartment != null) {
            compartment.set(local(slot), stack);
        }
    }

    /** countItem: the total count of the item over every compartment */
    public int m_18947_(net.minecraft.world.item.Item item) {
        int total = 0;
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_150930_(item)) total += m_8020_(slot).m_41613_();
        }
        return total;
    }

    /**
     * tick: each stack of each compartment ticks with its index in that compartment, counted as
     * selected where the index is the selected hotbar slot's
     */
    public void m_36068_() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                compartment.get(slot).m_41666_(f_35978_.m_9236_(), f_35978_, slot, f_35977_ == slot);
            }
        }
    }

    /** setChanged: nothing to tell; the player's own inventory is always in sync in the host */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // The game accepts any player within 8 blocks of an owner still in the level; here only
        // the owner.
        return player == f_35978_;
    }

    @Override
    public void m_6211_() {
        compartments.forEach(NonNullList::clear);
    }

    /** removeItem: empties the slot that holds this very stack */
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> compartment : java.util.List.of(f_35974_, f_35975_, f_35976_)) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                if (compartment.get(slot) == stack) {
                    compartment.set(slot, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }
}
