package vellenix.content;

import java.util.Map;
import java.util.function.ToDoubleFunction;

import net.minecraft.nbt.CompoundTag;

import vellenix.aspect.Aspect;

/**
 * Vis stored in a wand's tag: one int per primal under the aspect's tag, counted in hundredths of
 * the displayed amount. Amounts flagged as whole vis are scaled by 100 before they meet the tag.
 */
public final class WandVis {
    /** Stored units per displayed vis. */
    public static final int UNIT = 100;

    private WandVis() {}

    /** Rod capacity in whole vis to stored units; a sceptre holds half as much again. */
    public static int capacity(int rodCapacity, boolean sceptre) {
        return (int)(rodCapacity * UNIT * (sceptre ? 1.5F : 1));
    }

    public static int stored(CompoundTag tag, Aspect aspect) {
        return tag == null ? 0 : tag.m_128451_(aspect.tag());
    }

    /**
     * Cost multiplier: the cap's cost, less the worn-gear discount, less 10% per cost-free focus
     * level, and less 10% for a sceptre. ignoreDiscounts keeps only the cap's cost. The focus flag
     * says whether a focus is attached; without one no focus level can apply. Never below 10%.
     */
    public static float modifier(float capCost, float discount, int costFree, boolean focus,
        boolean ignoreDiscounts, boolean sceptre) {
        if (ignoreDiscounts) return capCost;
        float result = capCost - discount - (focus ? costFree * 0.1F : 0) - (sceptre ? 0.1F : 0);
        return Math.max(0.1F, result);
    }

    /**
     * Adds up to capacity and returns the rejected part, in the units the amount came in. The tag
     * is written only on commit.
     */
    public static int add(CompoundTag tag, Aspect aspect, int amount, int capacity, boolean wholeVis,
        boolean commit) {
        int scale = wholeVis ? UNIT : 1;
        int have = Math.min(capacity, stored(tag, aspect));
        long offered = (long)amount * scale;
        int taken = (int)Math.min(offered, Math.max(0, capacity - have));
        if (commit && taken > 0) tag.m_128405_(aspect.tag(), have + taken);
        return (int)((offered - taken) / scale);
    }

    /**
     * Pays every cost times its modifier, or nothing when any aspect is short. Costs flagged as
     * whole vis are scaled by 100; the charge is rounded down per aspect. Writes only when write
     * is set.
     */
    public static boolean consume(CompoundTag tag, Map<Aspect, Integer> costs, ToDoubleFunction<Aspect> modifiers,
        boolean wholeVis, boolean write) {
        int scale = wholeVis ? UNIT : 1;
        var charges = new java.util.LinkedHashMap<Aspect, Integer>();
        for (var entry : costs.entrySet()) {
            if (entry.getValue() <= 0) continue;
            // Rounded to 4 places first so a float modifier such as 0.9F still gives a whole 45.
            double raw = entry.getValue() * scale * modifiers.applyAsDouble(entry.getKey());
            int charge = (int)Math.floor(Math.round(raw * 1e4) / 1e4);
            if (stored(tag, entry.getKey()) < charge) return false;
            charges.put(entry.getKey(), charge);
        }
        if (write) {
            for (var entry : charges.entrySet()) {
                tag.m_128405_(entry.getKey().tag(), stored(tag, entry.getKey()) - entry.getValue());
            }
        }
        return true;
    }
}
