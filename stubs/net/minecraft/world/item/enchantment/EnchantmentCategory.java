// Stand-in for the game's EnchantmentCategory: the kinds of item an enchantment is meant for.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW,
    WEARABLE, CROSSBOW, VANISHABLE;

    /** canEnchant: the host has no tools, weapons or armour, so only the damage-based kinds match */
    public boolean m_7454_(Item item) {
        return switch (this) {
            case BREAKABLE, VANISHABLE -> item.m_41462_() > 0;
            default -> false;
        };
    }
}
