package vellenix.content;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Gear that weighs on its wielder's mind: the warp it carries while held or worn. */
public interface WarpingGear {
    int warp(ItemStack stack, Player player);
}
