// Stand-in for the game's EnchantmentCategory: the kinds of item an enchantment is meant for.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW,
    WEARABLE, CROSSBOW, VANISHABLE;

    /** canEnchant: the host has swords, digging tools and armour; other kinds match nothing */
    public boolean m_7454_(Item item) {
        return switch (this) {
            case ARMOR -> item instanceof ArmorItem;
            case ARMOR_FEET -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.BOOTS;
            case ARMOR_LEGS -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.LEGGINGS;
            case ARMOR_CHEST -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.CHESTPLATE;
            case ARMOR_HEAD -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.HELMET;
            case WEAPON -> item instanceof SwordItem;
            case DIGGER -> item instanceof DiggerItem;
            case BREAKABLE, VANISHABLE -> item.m_41462_() > 0;
            // Rods, tridents, bows, crossbows and wearables match nothing here, unlike the game.
            default -> false;
        };
    }
}
