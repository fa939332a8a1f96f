package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The golem bell. Its tag holds the golem it is linked to and the markers set with it; the wand
 * keys' focus key resets it.
 */
public class GolemBellItem extends Item {
    public GolemBellItem() {
        super(new Properties().m_41487_(1));
    }

    /** Forgets the linked golem and every marker. */
    public static void reset(ItemStack bell) {
        bell.m_41751_(null);
    }
}
