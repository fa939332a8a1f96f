package thaumcraft.api.crafting;

import net.minecraft.world.item.enchantment.Enchantment;

/** Level caps of infusion enchanting. */
public final class InfusionEnchantmentLimits {
    /**
     * Enhanced enchanting may pass the enchantment's own maximum, but not the 255 the game clamps
     * stored levels to when it reads them.
     */
    private static final int ENHANCED_MAXIMUM = 255;

    private InfusionEnchantmentLimits() {
    }

    /** The highest level infusion may reach: the enchantment's own maximum unless enhanced. */
    public static int maximum(Enchantment enchantment, boolean enhanced) {
        // Enhanced takes the larger of m_6586_() and 255, so a value already above 255 is kept,
        // not lowered.
        return enhanced ? Math.max(enchantment.m_6586_(), ENHANCED_MAXIMUM) : enchantment.m_6586_();
    }

    /** Reaching a level above the enchantment's own maximum also needs a void seed (enhanced only). */
    public static boolean requiresVoidSeed(Enchantment enchantment, int level, boolean enhanced) {
        // Without enhancement this is always false, whatever the level.
        return enhanced && level > enchantment.m_6586_();
    }
}
