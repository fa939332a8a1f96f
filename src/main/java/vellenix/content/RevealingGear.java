package vellenix.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Gear that reveals what its wearer looks at: the aspects of things and the risk of an infusion.
 * It works worn on the head or in a curio slot.
 */
public interface RevealingGear {
    /** Whether the player wears revealing gear; with headOnly, curio slots are not looked at. */
    static boolean visible(Player player, boolean headOnly) {
        // A null player counts as wearing nothing, so callers may pass null.
        if (player == null) return false;
        // The head slot is checked first, so headOnly only skips the curio slots and never the
        // helmet.
        if (player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof RevealingGear) return true;
        if (headOnly) return false;
        for (ItemStack stack : WandInventory.wornBaubles(player)) {
            if (stack.m_41720_() instanceof RevealingGear) return true;
        }
        return false;
    }
}
