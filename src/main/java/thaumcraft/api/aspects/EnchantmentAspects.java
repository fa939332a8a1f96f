package thaumcraft.api.aspects;

import vellenix.aspect.item.LegacyEnchantmentBonuses;

/** The aspect an enchantment brings to an enchanted item beside the magic every enchantment carries. */
public final class EnchantmentAspects {
    private EnchantmentAspects() {
    }

    /** The tag of the enchantment's own aspect, or null for an enchantment that has none. */
    public static String special(String enchantmentId) {
        // Callers must check for null before using the returned tag.
        return LegacyEnchantmentBonuses.aspect(enchantmentId);
    }
}
