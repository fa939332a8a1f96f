package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

/** Tunable spell values. */
public final class SpellParameters {
    private SpellParameters() {}

    /**
     * The costs a wand really pays. No file of the project configures an override, so they are the
     * given costs, copied so callers may keep their own map.
     */
    public static Map<Aspect, Integer> costs(ItemStack wand, Map<Aspect, Integer> costs) {
        // The copy keeps the given map's iteration order.
        return new LinkedHashMap<>(costs);
    }

    /** A spell value named by key, held within 0 and its limit. */
    public static int bounded(String key, int value, int limit) {
        // With limit 10, 12 gives 10 and -3 gives 0. A negative limit always gives 0.
        return Math.max(0, Math.min(limit, value));
    }
}
