// Stand-in for Curios' IDynamicStackHandler: the slots of one curio slot type, one item each.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {
    /** Slots that each hold one item. */
    final class Slots implements IDynamicStackHandler {
        private final NonNullList<ItemStack> stacks;

        Slots(int size) {
            stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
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
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !stacks.get(slot).m_41619_()) {
                return stack;
            }
            ItemStack rest = stack.m_41777_();
            ItemStack placed = rest.m_41620_(1);
            if (!simulate) {
                stacks.set(slot, placed);
            }
            return rest;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack present = stacks.get(slot);
            if (amount <= 0 || present.m_41619_()) {
                return ItemStack.f_41583_;
            }
            if (!simulate) {
                stacks.set(slot, ItemStack.f_41583_);
            }
            return present;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    }
}
