/*
 * Lists the four thaumium armour pieces; each creates an ArmorItem from one shared material whose
 * figures come from switches on the armour type.
 */
package vellenix.content;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/** Thaumium armour, by piece. */
public enum ThaumiumArmorType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS;

    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // The first figure is 25 times a per-piece factor, e.g. a chestplate gets 25 × 16 = 400.
        @Override public int m_266425_(ArmorItem.Type type) { return 25 * switch (type) { case HELMET -> 11; case CHESTPLATE -> 16; case LEGGINGS -> 15; case BOOTS -> 13; }; }
        @Override public int m_7365_(ArmorItem.Type type) { return switch (type) { case HELMET, BOOTS -> 2; case CHESTPLATE -> 7; case LEGGINGS -> 5; }; }
    };

    public String path() {
        return "thaumium_" + name().toLowerCase(java.util.Locale.ROOT);
    }

    Item create() {
        // valueOf(name()) works only while each constant shares its name with an ArmorItem.Type
        // constant.
        return new ArmorItem(MATERIAL, ArmorItem.Type.valueOf(name()), new Item.Properties());
    }
}
