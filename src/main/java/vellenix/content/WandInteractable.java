package vellenix.content;

import java.util.Optional;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A block or block entity that reacts to a wand. CastingWandItem asks the block, then its block
 * entity, and stops at the first answer.
 */
public interface WandInteractable {
    /** Runs before ordinary item use; anything but PASS ends the click. */
    InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context);

    /** A present result is the wand stack to hand back and ends the use. */
    Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player);

    /** Each tick while the wand is held on this target. */
    void onWandUseTick(ItemStack wand, Player player, int remainingTicks);

    /** When the held use ends or is released; count 0 when the target is simply let go. */
    void onWandRelease(ItemStack wand, Level level, Player player, int remainingTicks);
}
