// Stand-in for Forge's IFluidHandlerItem: the fluid handler of an item, and the item it leaves.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    /** The container as it is after the fills and drains so far. */
    ItemStack getContainer();
}
