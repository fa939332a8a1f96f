/*
 * Void robe armour items, each built on one shared material with default item properties.
 */
package vellenix.content;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/** The void robe (hood, robe and leggings): it absorbs magic as fortress armour does. */
public class VoidRobeArmorItem extends ArmorItem {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // Eighteen times a per-type base: helmet 198, chestplate 288, leggings 270, boots 234.
        @Override public int m_266425_(Type type) { return 18 * switch (type) { case HELMET -> 11; case CHESTPLATE -> 16; case LEGGINGS -> 15; case BOOTS -> 13; }; }
        // Same per-type values as void metal armour except the chestplate, 7 instead of 8.
        @Override public int m_7365_(Type type) { return switch (type) { case HELMET, BOOTS -> 3; case CHESTPLATE -> 7; case LEGGINGS -> 6; }; }
    };

    public VoidRobeArmorItem(Type type) {
        super(MATERIAL, type, new Item.Properties());
    }
}
