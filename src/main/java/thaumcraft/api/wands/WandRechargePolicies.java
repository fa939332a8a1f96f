package thaumcraft.api.wands;

import net.minecraft.world.item.ItemStack;

/** Whether a wand may take in vis beyond what its rod allows. */
public final class WandRechargePolicies {
    private WandRechargePolicies() {}

    /** No file of the project defines a recharge policy, so the rod alone decides. */
    public static boolean allows(ItemStack wand) {
        // True for every stack, the empty one included, so nothing here blocks a recharge.
        return true;
    }
}
