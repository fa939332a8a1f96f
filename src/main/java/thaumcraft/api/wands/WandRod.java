package thaumcraft.api.wands;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Per-tick effects of a wand's rod while it is carried. */
public final class WandRod {
    private WandRod() {}

    /** No rod of the project has a carried effect; regeneration runs through WandRegeneration. */
    public static void tick(ItemStack wand, Player player) {
    }
}
