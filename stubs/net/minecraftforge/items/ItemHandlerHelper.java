// Stand-in for Forge's ItemHandlerHelper: the stack comparisons the item wrappers share.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Same item and same tag, and the target can hold more than one. */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_() || a.m_41720_() != b.m_41720_()) {
            return false;
        }
        // Forge skips this stackable check but also compares capabilities.
        return a.m_41753_() && java.util.Objects.equals(a.m_41783_(), b.m_41783_());
    }

    /**
     * insertItemStacked: tops up slots already holding the same stack first, then fills empty slots;
     * returns what did not fit. With simulate each slot is asked on its own, so nothing changes.
     */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) {
            return stack;
        }
        ItemStack remaining = stack;
        if (stack.m_41753_()) {
            for (int slot = 0; slot < inventory.getSlots() && !remaining.m_41619_(); slot++) {
                if (canItemStacksStack(inventory.getStackInSlot(slot), remaining)) {
                    remaining = inventory.insertItem(slot, remaining, simulate);
                }
            }
        }
        for (int slot = 0; slot < inventory.getSlots() && !remaining.m_41619_(); slot++) {
            if (inventory.getStackInSlot(slot).m_41619_()) {
                remaining = inventory.insertItem(slot, remaining, simulate);
            }
        }
        return remaining;
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }

    /** giveItemToPlayer: into the player's inventory; what does not fit drops at the player */
    public static void giveItemToPlayer(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // Unlike Forge, this empties the given stack and plays no pickup sound.
        player.m_150109_().m_36054_(stack);
        if (!stack.m_41619_()) {
            player.m_36176_(stack.m_41777_(), false);
            stack.m_41764_(0);
        }
    }
}
