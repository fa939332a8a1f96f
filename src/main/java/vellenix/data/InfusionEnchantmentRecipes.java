package vellenix.data;

import java.util.List;

/**
 * The infusion enchantments beyond the legacy ones: the enchantments the game gained since, whose
 * recipes are thaumcraft:infusion/enchantment/<name> and get a page of their own in the book.
 */
final class InfusionEnchantmentRecipes {
    static final List<String> MODERN = List.of("mending", "depth_strider", "frost_walker", "sweeping", "loyalty",
            "impaling", "riptide", "channeling", "multishot", "quick_charge", "piercing", "soul_speed", "swift_sneak");

    private InfusionEnchantmentRecipes() {
    }
}
