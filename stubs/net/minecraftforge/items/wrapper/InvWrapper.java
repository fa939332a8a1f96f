// Stand-in for Forge's InvWrapper: a container's slots seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Each handler call goes straight to the wrapped container. Inserts ask the container's slot check
 * and cap the count at the smaller of the item's and the container's stack size. A real move
 * writes a grown or new stack and marks the container changed. A real extract takes from the
 * container, while a simulated one returns a sized copy.
 */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack present = inv.m_8020_(slot);
        if (!present.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, present) || !inv.m_7013_(slot, stack)) {
                return stack;
            }
            int room = Math.min(stack.m_41741_(), getSlotLimit(slot)) - present.m_41613_();
            if (room <= 0) {
                return stack;
            }
            int moved = Math.min(room, stack.m_41613_());
            if (!simulate) {
                ItemStack grown = present.m_41777_();
                grown.m_41769_(moved);
                inv.m_6836_(slot, grown);
                inv.m_6596_();
            }
            return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
        }
        if (!inv.m_7013_(slot, stack)) {
            return stack;
        }
        int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), getSlotLimit(slot)));
        if (!simulate) {
            inv.m_6836_(slot, ItemHandlerHelper.copyStackWithSize(stack, moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack present = inv.m_8020_(slot);
        if (present.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, present.m_41613_());
        if (simulate) {
            return ItemHandlerHelper.copyStackWithSize(present, taken);
        }
        ItemStack removed = inv.m_7407_(slot, taken);
        inv.m_6596_();
        return removed;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
