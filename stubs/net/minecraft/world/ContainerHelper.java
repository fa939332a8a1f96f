// Stand-in for the game's ContainerHelper: slot removal and the "Items" list in a tag.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    /** removeItem: splits up to count off the slot */
    public static ItemStack m_18969_(List<ItemStack> stacks, int slot, int count) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).m_41619_() && count > 0
                ? stacks.get(slot).m_41620_(count) : ItemStack.f_41583_;
    }

    /** takeItem: the whole slot, leaving it empty */
    public static ItemStack m_18966_(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.f_41583_) : ItemStack.f_41583_;
    }

    /** saveAllItems: the filled slots, each with its "Slot" byte */
    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> stacks) {
        return m_18976_(tag, stacks, true);
    }

    /** saveAllItems; an empty list is written only when asked */
    public static CompoundTag m_18976_(CompoundTag tag, NonNullList<ItemStack> stacks, boolean writeEmpty) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack stack = stacks.get(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) slot);
                stack.m_41739_(entry);
                list.add(entry);
            }
        }
        if (!list.isEmpty() || writeEmpty) {
            tag.m_128365_("Items", list);
        }
        return tag;
    }

    /** loadAllItems: slots missing from the tag are left as they are */
    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> stacks) {
        ListTag list = tag.m_128437_("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < stacks.size()) {
                stacks.set(slot, ItemStack.m_41712_(entry));
            }
        }
    }
}
