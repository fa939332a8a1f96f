// Stand-in for the game's ItemUtils: swapping a used-up stack for its result in the hand.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {
    }

    /** createFilledResult, keeping creative stacks */
    public static ItemStack m_41813_(ItemStack empty, Player player, ItemStack filled) {
        return m_41817_(empty, player, filled, true);
    }

    /** createFilledResult: one item of the held stack becomes the result; the rest stays in hand
     * and the result goes to the inventory (or is dropped) */
    public static ItemStack m_41817_(ItemStack empty, Player player, ItemStack filled, boolean preventDuplicates) {
        boolean creative = player.m_150110_().f_35937_;
        if (preventDuplicates && creative) {
            if (!player.m_150109_().m_36063_(filled)) {
                player.m_150109_().m_36054_(filled);
            }
            return empty;
        }
        if (!creative) {
            empty.m_41774_(1);
        }
        if (empty.m_41619_()) {
            return filled;
        }
        if (!player.m_150109_().m_36054_(filled)) {
            player.m_36176_(filled, false);
        }
        return empty;
    }
}
