package vellenix.content;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Gear the Repair enchantment mends with vis; the item tag data lists every such item. */
public interface RepairableItem {
    /** Whether the item is also mended while it sits in the hotbar rather than only in hand. */
    default boolean allowHotbarRepair() {
        // Both defaults allow repair; an item overrides them only to narrow when a vis repair
        // happens.
        return true;
    }

    /** Called before a vis repair of the given rank; false skips that repair. */
    default boolean beforeVisRepair(ItemStack stack, Player worker, int rank) {
        return true;
    }
}
