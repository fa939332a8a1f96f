/*
 * Armor enchantment for the feet and chest slots, with its level cap and costs taken from
 * LegacyEnchantmentRules.Kind.HASTE. It accepts item f_42517_, boots, and armor implementing
 * Harness, and the enchanting table uses the same test.
 */
package vellenix.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class LegacyHasteEnchantment extends Enchantment {
    public LegacyHasteEnchantment() {
        super(Rarity.RARE, EnchantmentCategory.ARMOR, new EquipmentSlot[]{
                EquipmentSlot.FEET, EquipmentSlot.CHEST
        });
    }

    @Override
    public int m_6586_() {
        return LegacyEnchantmentRules.Kind.HASTE.maxLevel();
    }

    @Override
    public int m_6183_(int level) {
        return LegacyEnchantmentRules.Kind.HASTE.minCost(level);
    }

    @Override
    public int m_6175_(int level) {
        return LegacyEnchantmentRules.Kind.HASTE.maxCost(level);
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // && binds tighter than ||, so this means f_42517_, or an ArmorItem that is boots or a
        // Harness.
        return stack.m_150930_(Items.f_42517_)
                || stack.m_41720_() instanceof ArmorItem armor
                && (armor.m_266204_() == ArmorItem.Type.BOOTS
                || armor instanceof LegacyHasteEnchantment.Harness);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    /**
     * Gives this enchantment HASTE's weight of 3 and leaves the caller's weight unchanged for any
     * other.
     */
    public static int selectionWeight(int original, Enchantment enchantment) {
        return enchantment instanceof LegacyHasteEnchantment
                ? LegacyEnchantmentRules.Kind.HASTE.weight()
                : original;
    }

    /**
     * Armor items implementing this pass the item test even when they are not boots.
     */
    public interface Harness {
    }
}
