/*
 * Holds the infusion enchantment recipes as plain data that the recipe provider turns into files.
 * Each entry gives an enchantment id, an instability, two pedestal item ids and its aspect costs.
 * The private recipe helper builds each entry from a space-separated item string and a flat list
 * of aspect names and amounts. ALL keeps the legacy enchantments first and the modern ones after
 * them. MODERN names those same modern ones by bare path.
 */
package vellenix.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The infusion enchantments beyond the legacy ones: the enchantments the game gained since, whose
 * recipes are thaumcraft:infusion/enchantment/<name> and get a page of their own in the book.
 */
final class InfusionEnchantmentRecipes {
    /**
     * These are bare paths with no namespace, while Recipe.enchantment carries one such as
     * "minecraft:mending", so comparing the two needs the namespace stripped. The thirteen names
     * are the last thirteen entries of ALL, in the same order.
     */
    static final List<String> MODERN = List.of("mending", "depth_strider", "frost_walker", "sweeping", "loyalty",
            "impaling", "riptide", "channeling", "multishot", "quick_charge", "piercing", "soul_speed", "swift_sneak");

    /** One enchantment's recipe: its instability, its base aspects and its two pedestal items. */
    record Recipe(String enchantment, int instability, List<String> components, Map<String, Integer> aspects) {
    }

    /** Every infusion enchantment, legacy then modern, each of the research INFUSIONENCHANTMENT. */
    static final List<Recipe> ALL = List.of(
            recipe("minecraft:protection", 2, "minecraft:iron_ingot minecraft:leather", "tutamen", 8),
            recipe("minecraft:fire_protection", 2, "minecraft:leather thaumcraft:fire_shard", "tutamen", 6, "ignis", 6),
            recipe("minecraft:feather_falling", 2, "minecraft:leather minecraft:string", "volatus", 8),
            recipe("minecraft:blast_protection", 3, "minecraft:iron_ingot minecraft:gunpowder", "tutamen", 6, "perditio", 6),
            recipe("minecraft:projectile_protection", 2, "minecraft:iron_ingot minecraft:arrow", "tutamen", 6, "telum", 6),
            recipe("minecraft:respiration", 2, "minecraft:glass_bottle minecraft:pufferfish", "aer", 8),
            recipe("minecraft:aqua_affinity", 2, "minecraft:glass_bottle minecraft:cod", "aqua", 8),
            recipe("minecraft:thorns", 3, "minecraft:iron_ingot minecraft:bone", "telum", 6, "tutamen", 6),
            recipe("minecraft:sharpness", 2, "minecraft:iron_ingot minecraft:quartz", "telum", 8),
            recipe("minecraft:smite", 2, "minecraft:gold_ingot minecraft:glowstone_dust", "telum", 6, "lux", 6),
            recipe("minecraft:bane_of_arthropods", 2, "minecraft:iron_ingot minecraft:spider_eye", "telum", 6, "bestia", 6),
            recipe("minecraft:knockback", 2, "minecraft:piston minecraft:slime_ball", "motus", 8),
            recipe("minecraft:fire_aspect", 3, "minecraft:gold_ingot thaumcraft:fire_shard", "ignis", 8),
            recipe("minecraft:looting", 3, "minecraft:gold_ingot minecraft:emerald", "lucrum", 8),
            recipe("minecraft:efficiency", 2, "minecraft:iron_ingot minecraft:glowstone_dust", "instrumentum", 8),
            recipe("minecraft:silk_touch", 4, "minecraft:string minecraft:slime_ball", "pannus", 8),
            recipe("minecraft:unbreaking", 2, "minecraft:iron_ingot minecraft:diamond", "ordo", 8),
            recipe("minecraft:fortune", 4, "minecraft:diamond minecraft:emerald", "lucrum", 6, "terra", 6),
            recipe("minecraft:power", 2, "minecraft:arrow minecraft:quartz", "telum", 8),
            recipe("minecraft:punch", 2, "minecraft:arrow minecraft:piston", "motus", 6, "telum", 6),
            recipe("minecraft:flame", 3, "minecraft:arrow thaumcraft:fire_shard", "ignis", 8),
            recipe("minecraft:infinity", 4, "minecraft:arrow minecraft:diamond", "vacuos", 8),
            recipe("minecraft:luck_of_the_sea", 3, "minecraft:cod minecraft:emerald", "lucrum", 6, "aqua", 6),
            recipe("minecraft:lure", 2, "minecraft:salmon minecraft:string", "aqua", 6, "bestia", 6),
            recipe("thaumcraft:haste", 3, "minecraft:gold_ingot thaumcraft:air_shard", "motus", 8),
            recipe("thaumcraft:repair", 4, "minecraft:iron_ingot thaumcraft:order_shard", "fabrico", 8),
            recipe("minecraft:mending", 5, "minecraft:book minecraft:emerald", "praecantatio", 6, "fabrico", 6),
            recipe("minecraft:depth_strider", 3, "minecraft:leather minecraft:cod", "aqua", 6, "motus", 6),
            recipe("minecraft:frost_walker", 3, "minecraft:leather thaumcraft:water_shard", "gelum", 8),
            recipe("minecraft:sweeping", 2, "minecraft:iron_ingot thaumcraft:air_shard", "telum", 6, "aer", 6),
            recipe("minecraft:loyalty", 3, "minecraft:string minecraft:nautilus_shell", "vinculum", 8),
            recipe("minecraft:impaling", 2, "minecraft:quartz minecraft:nautilus_shell", "telum", 6, "aqua", 6),
            recipe("minecraft:riptide", 3, "thaumcraft:water_shard minecraft:nautilus_shell", "motus", 6, "aqua", 6),
            recipe("minecraft:channeling", 4, "minecraft:copper_ingot thaumcraft:air_shard", "potentia", 8),
            recipe("minecraft:multishot", 3, "minecraft:arrow minecraft:string", "telum", 8),
            recipe("minecraft:quick_charge", 2, "minecraft:string minecraft:iron_ingot", "motus", 8),
            recipe("minecraft:piercing", 2, "minecraft:arrow minecraft:iron_ingot", "telum", 8),
            recipe("minecraft:soul_speed", 3, "minecraft:leather minecraft:bone", "spiritus", 6, "motus", 6),
            recipe("minecraft:swift_sneak", 3, "minecraft:leather minecraft:ink_sac", "sensus", 6, "motus", 6));

    /**
     * The aspects must alternate a String name and an Integer amount. A wrong type fails the cast,
     * and an odd-length list throws at aspects[i + 1]. For example, ("tutamen", 6, "ignis", 6)
     * gives {tutamen=6, ignis=6}. If an aspect name is repeated, its later amount replaces the
     * earlier one.
     */
    private static Recipe recipe(String enchantment, int instability, String components, Object... aspects) {
        // The LinkedHashMap keeps the aspects in the order given, and the provider writes them to
        // JSON in that same order.
        Map<String, Integer> amounts = new LinkedHashMap<>();
        for (int i = 0; i < aspects.length; i += 2) amounts.put((String) aspects[i], (Integer) aspects[i + 1]);
        // The components are split on a single space, so "minecraft:iron_ingot minecraft:leather"
        // gives two pedestal items in that order.
        return new Recipe(enchantment, instability, List.of(components.split(" ")), amounts);
    }

    /**
     * The class only holds static data and is never instantiated.
     */
    private InfusionEnchantmentRecipes() {
    }
}
