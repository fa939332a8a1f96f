// Stand-in for the game's Enchantments: the vanilla enchantments this mod names, registered on first use.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness", Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND);
    /** UNBREAKING */
    public static final Enchantment f_44986_ = register("unbreaking", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, EquipmentSlot.values());

    /** BLOCK_EFFICIENCY */
    public static final Enchantment f_44984_ = register("efficiency", 5, false, Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND);
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = register("silk_touch", 1, false, Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND);
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = register("fire_aspect", 2, false, Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND);
    /** MENDING */
    public static final Enchantment f_44962_ = register("mending", 1, true, Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, EquipmentSlot.values());

    private static Enchantment register(String name, Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
        Enchantment enchantment = new Enchantment(rarity, category, slots) {
        };
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }

    /** An enchantment with its own highest level, and whether only loot and trades give it. */
    private static Enchantment register(String name, int maxLevel, boolean treasure, Enchantment.Rarity rarity,
            EnchantmentCategory category, EquipmentSlot... slots) {
        Enchantment enchantment = new Enchantment(rarity, category, slots) {
            @Override
            public int m_6586_() {
                return maxLevel;
            }

            @Override
            public boolean m_6591_() {
                return treasure;
            }
        };
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }
}
