// Stand-in for the game's Tier: the material of a tool or weapon.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getSpeed */
    float m_6624_();

    /** getAttackDamageBonus */
    float m_6631_();

    /** getLevel */
    int m_6604_();

    /** getEnchantmentValue */
    int m_6601_();

    /** getRepairIngredient */
    Ingredient m_6282_();
}
