/*
 * Registers a rare enchantment for the breakable category across every equipment slot, taking its
 * maximum level and both cost values from LegacyEnchantmentRules.Kind.REPAIR so they follow the
 * shared legacy rules. An item qualifies only if m_41763_ holds and it is in the
 * thaumcraft:repairable tag.
 */
package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Unbreaking is excluded as a partner, so the two can never share an item.
 */
public class LegacyRepairEnchantment extends Enchantment {
    public static final TagKey<Item> REPAIRABLE = ItemTags.create(ResourceLocation.parse("thaumcraft:repairable"));
    public static final TagKey<Item> HOTBAR = ItemTags.create(ResourceLocation.parse("thaumcraft:repairable_in_hotbar"));

    public LegacyRepairEnchantment() {
        super(Rarity.RARE, EnchantmentCategory.BREAKABLE, EquipmentSlot.values());
    }

    @Override
    public int m_6586_() {
        return LegacyEnchantmentRules.Kind.REPAIR.maxLevel();
    }

    @Override
    public int m_6183_(int level) {
        return LegacyEnchantmentRules.Kind.REPAIR.minCost(level);
    }

    @Override
    public int m_6175_(int level) {
        return LegacyEnchantmentRules.Kind.REPAIR.maxCost(level);
    }

    /**
     * The enchanting-table check delegates here, so both paths accept exactly the same stacks; an
     * item outside the tag is refused even when m_41763_ holds.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41763_() && stack.m_204117_(REPAIRABLE);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    /**
     * Can only narrow super's answer: the extra test never makes an otherwise incompatible
     * enchantment compatible.
     */
    @Override
    protected boolean m_5975_(Enchantment other) {
        return super.m_5975_(other) && other != Enchantments.f_44986_;
    }
}
