// Stand-in for Forge's ItemStackHandler: an item handler over a list of stacks it writes straight into.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    /** The handler works on the given list itself, so its changes show in the caller's list. */
    public ItemStackHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    /** A handler with its own list of the given number of empty slots. */
    public ItemStackHandler(int size) {
        this(NonNullList.m_122780_(size, ItemStack.f_41583_));
    }

    /** The non-empty stacks with their slot numbers, and the size. */
    public net.minecraft.nbt.CompoundTag serializeNBT() {
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (stacks.get(slot).m_41619_()) continue;
            net.minecraft.nbt.CompoundTag item = new net.minecraft.nbt.CompoundTag();
            item.m_128405_("Slot", slot);
            stacks.get(slot).m_41739_(item);
            items.add(item);
        }
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    /** Replaces every slot with what the tag holds; slots it does not name become empty. */
    public void deserializeNBT(net.minecraft.nbt.CompoundTag tag) {
        int size = tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : stacks.size();
        stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
        net.minecraft.nbt.ListTag items = tag.m_128437_("Items", 10);
        for (int index = 0; index < items.size(); index++) {
            net.minecraft.nbt.CompoundTag item = items.m_128728_(index);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(item));
        }
    }

    /** Called after a slot is set; subclasses mark their owner changed. */
    protected void onContentsChanged(int slot) {
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack present = stacks.get(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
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
            if (present.m_41619_()) {
                // Forge stores the given stack itself when it all fits; this stub always stores a
                // copy.
                stacks.set(slot, ItemHandlerHelper.copyStackWithSize(stack, moved));
            } else {
                present.m_41769_(moved);
            }
            onContentsChanged(slot);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = stacks.get(slot);
        if (amount <= 0 || present.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // Forge also caps this at the stack's max size.
        int taken = Math.min(amount, present.m_41613_());
        if (!simulate) {
            if (taken == present.m_41613_()) {
                stacks.set(slot, ItemStack.f_41583_);
            } else {
                stacks.set(slot, ItemHandlerHelper.copyStackWithSize(present, present.m_41613_() - taken));
            }
            onContentsChanged(slot);
        }
        return ItemHandlerHelper.copyStackWithSize(present, taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
