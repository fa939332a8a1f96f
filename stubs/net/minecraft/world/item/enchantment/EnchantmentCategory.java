// Stand-in for the game's EnchantmentCategory: the kinds of item an enchantment is meant for.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW,
    WEARABLE, CROSSBOW, VANISHABLE;

    /** canEnchant: the host has swords but no other tools or armour, so only these kinds match */
    public boolean m_7454_(Item item) {
        return switch (this) {
            case WEAPON -> item instanceof SwordItem;
            case BREAKABLE, VANISHABLE -> item.m_41462_() > 0;
            default -> false;
        };
    }
}
