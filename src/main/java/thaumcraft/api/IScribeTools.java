package thaumcraft.api;

import net.minecraft.world.item.ItemStack;

/**
 * An item that holds ink for writing research notes. The ink left is the stack's durability;
 * spending writes the new amount back.
 */
public interface IScribeTools {
    /**
     * The ink is the amount remaining after spending, not the amount spent.
     */
    void setInk(ItemStack stack, int ink);
}
