/*
 * Rule functions and constants for a haste and a repair enchantment: an acceleration figure, a
 * per-aspect repair cost, and the level and cost bounds read by enchantment classes such as
 * LegacyHasteEnchantment.
 */
package vellenix.content;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LegacyEnchantmentRules {
    private LegacyEnchantmentRules() {
    }

    public static float hasteAcceleration(int level, boolean forward, boolean flying, boolean airborne, boolean water) {
        if (level <= 0 || !forward || flying) return 0;
        // Linear in level and halved once for each of the airborne and water flags; level 3 in the
        // air and in water gives 0.045 / 4 = 0.01125.
        float acceleration = level * 0.015F;
        if (airborne) acceleration /= 2;
        if (water) acceleration /= 2;
        return acceleration;
    }

    public static Map<String, Integer> repairCost(Map<String, Integer> primals, int enchantmentLevel) {
        if (enchantmentLevel <= 0) return Map.of();
        // Levels above 2 cost the same as level 2; a cost of 8 gives (int) sqrt(16) = 4, times 2 =
        // 8.
        int level = Math.min(2, enchantmentLevel);
        LinkedHashMap<String, Integer> costs = new LinkedHashMap<>();
        // LinkedHashMap keeps the input map's order; a null cost fails when it is unboxed.
        primals.forEach((aspect, cost) -> costs.put(aspect, (int) Math.sqrt(cost * 2) * level));
        return Collections.unmodifiableMap(costs);
    }

    public enum Kind {
        HASTE(3, 3, 15, 9),
        REPAIR(2, 2, 20, 10);

        private final int levels, weight, minimum, step;

        Kind(int levels, int weight, int minimum, int step) {
            this.levels = levels;
            this.weight = weight;
            this.minimum = minimum;
            this.step = step;
        }

        public int maxLevel() {
            return levels;
        }

        public int weight() {
            return weight;
        }

        public int minCost(int level) {
            // For HASTE at level 3 this is 15 + 2 × 9 = 33, and maxCost adds 50 for 83.
            return minimum + (level - 1) * step;
        }

        public int maxCost(int level) {
            return minCost(level) + 50;
        }
    }
}
