// Stand-in for Forge's SidedInvWrapper: the slots a worldly container opens to one face, with its
// per-face insert and extract checks.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Handler slot numbers index the array of container slots that the face exposes, and getSlot maps
 * them to container slots. A number past that array gives -1; then reads give empty, sets are
 * dropped and inserts return the stack. Inserts and extracts ask the container's per-face checks
 * before moving anything, and a real move writes a resized stack and marks the container changed.
 */
public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    /** The container slot behind a handler slot, or -1 past the face's slots. */
    public static int getSlot(WorldlyContainer inv, int slot, Direction side) {
        int[] slots = inv.m_7071_(side);
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return inv.m_7071_(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int index = getSlot(inv, slot, side);
        return index == -1 ? ItemStack.f_41583_ : inv.m_8020_(index);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int index = getSlot(inv, slot, side);
        if (index == -1 || !inv.m_7013_(index, stack) || !inv.m_7155_(index, stack, side)) {
            return stack;
        }
        ItemStack present = inv.m_8020_(index);
        int limit = Math.min(stack.m_41741_(), getSlotLimit(slot));
        if (!present.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, present)) {
                return stack;
            }
            limit -= present.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            ItemStack placed = present.m_41619_() ? ItemHandlerHelper.copyStackWithSize(stack, moved)
                    : ItemHandlerHelper.copyStackWithSize(present, present.m_41613_() + moved);
            inv.m_6836_(index, placed);
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) {
            return ItemStack.f_41583_;
        }
        int index = getSlot(inv, slot, side);
        if (index == -1) {
            return ItemStack.f_41583_;
        }
        ItemStack present = inv.m_8020_(index);
        if (present.m_41619_() || !inv.m_7157_(index, present, side)) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, present.m_41613_());
        if (simulate) {
            return ItemHandlerHelper.copyStackWithSize(present, taken);
        }
        ItemStack removed = inv.m_7407_(index, taken);
        inv.m_6596_();
        return removed;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int index = getSlot(inv, slot, side);
        if (index != -1) {
            inv.m_6836_(index, stack);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int index = getSlot(inv, slot, side);
        return index != -1 && inv.m_7155_(index, stack, side);
    }
}
