// Stand-in for the game's Container: slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: up to count from the slot */
    ItemStack m_7407_(int slot, int count);

    /** removeItemNoUpdate: the whole slot */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** countItem: the total count of that item over every slot */
    default int m_18947_(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_150930_(item)) {
                count += m_8020_(slot).m_41613_();
            }
        }
        return count;
    }

    /** startOpen: a player looks in; the host's containers show nothing for it */
    default void m_5856_(Player player) {
    }

    /** stopOpen */
    default void m_5785_(Player player) {
    }

    /** clearContent */
    void m_6211_();
}
