// Stand-in for the game's WorldlyContainer: a container that opens chosen slots to each face.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public interface WorldlyContainer extends Container {
    /** getSlotsForFace */
    int[] m_7071_(Direction face);

    /** canPlaceItemThroughFace */
    boolean m_7155_(int slot, ItemStack stack, Direction face);

    /** canTakeItemThroughFace */
    boolean m_7157_(int slot, ItemStack stack, Direction face);
}
