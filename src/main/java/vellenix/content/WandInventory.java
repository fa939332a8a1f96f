package vellenix.content;

import net.minecraft.world.entity.player.Player;

import vellenix.aspect.Aspect;

/** What a player's worn gear does to wand vis. */
public final class WandInventory {
    private WandInventory() {}

    /**
     * Share of a vis cost that the player's worn gear takes off, 0 to 1. No gear in this build
     * carries a vis discount yet, so every player, and a missing one, gets none.
     */
    public static float discount(Player player, Aspect aspect) {
        return 0F;
    }
}
