package vellenix.content;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * The hover harness, worn on the chest: it lets its wearer hover while it has fuel (HoverFlight,
 * HoverFuel), and takes Haste as boots do.
 */
public class HoverHarnessItem extends ArmorItem implements LegacyHasteEnchantment.Harness {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        @Override public int m_266425_(Type type) { return 0; }
        @Override public int m_7365_(Type type) { return 2; }
    };

    public HoverHarnessItem() {
        // It stacks to one, so the fuel and hover tags always belong to a single harness.
        super(MATERIAL, Type.CHESTPLATE, new Item.Properties().m_41487_(1));
    }
}
