// Stand-in for Curios' IDynamicStackHandler: the slots of one curio slot type, one item each. As a
// stack goes in or out, the attribute modifiers it gives as a curio item go on or off its wearer, and
// a changed slot posts CurioChangeEvent.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {
    /** Slots that each hold one item. */
    final class Slots implements IDynamicStackHandler {
        private final NonNullList<ItemStack> stacks;
        private final String identifier;
        private final net.minecraft.world.entity.LivingEntity wearer;

        Slots(String identifier, int size, net.minecraft.world.entity.LivingEntity wearer) {
            stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
            this.identifier = identifier;
            this.wearer = wearer;
        }

        private void set(int slot, ItemStack stack) {
            boolean changed = !ItemStack.m_41728_(stacks.get(slot), stack);
            worn(slot, stacks.get(slot), false);
            stacks.set(slot, stack);
            worn(slot, stack, true);
            // Curios itself applies a slot's attribute modifiers and posts this event from the
            // wearer's tick, on finding the slot's stack changed; this stub does both at once
            // inside each set call.
            if (changed) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new top.theillusivec4.curios.api.event.CurioChangeEvent(wearer));
            }
        }

        private void worn(int slot, ItemStack stack, boolean on) {
            if (!(stack.m_41720_() instanceof top.theillusivec4.curios.api.type.capability.ICurioItem curio)) {
                return;
            }
            java.util.UUID uuid = java.util.UUID.nameUUIDFromBytes((identifier + slot).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            curio.getAttributeModifiers(new top.theillusivec4.curios.api.SlotContext(identifier, wearer, slot, false, true), uuid, stack)
                    .forEach((attribute, modifier) -> {
                        if (on) {
                            wearer.m_21051_(attribute).m_22118_(modifier);
                        } else {
                            wearer.m_21051_(attribute).m_22120_(modifier.m_22209_());
                        }
                    });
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
            set(slot, stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !stacks.get(slot).m_41619_()) {
                return stack;
            }
            ItemStack rest = stack.m_41777_();
            ItemStack placed = rest.m_41620_(1);
            if (!simulate) {
                set(slot, placed);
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
                set(slot, ItemStack.f_41583_);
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
