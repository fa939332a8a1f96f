package thaumcraft.api.crafting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import vellenix.content.InfusionLayout;

/** Hooks through which devices around an altar change its essentia cost, pace and instability. */
public final class InfusionDeviceModifiers {
    /**
     * Copy-on-write, so evaluation can iterate while add-ons register.
     */
    private static final List<Modifier> MODIFIERS = new CopyOnWriteArrayList<>();

    private InfusionDeviceModifiers() {
    }

    /**
     * costMultiplier scales every essentia cost, cycleMultiplier the ticks between cycles, and
     * instability is added to the altar's symmetry.
     */
    public record Stats(double costMultiplier, double cycleMultiplier, int instability) {
        /**
         * Neutral values: multiplying by 1.0 or adding 0 changes nothing.
         */
        public static final Stats NONE = new Stats(1.0, 1.0, 0);
    }

    public interface Modifier {
        Stats evaluate(Level level, BlockPos matrix, InfusionLayout layout);
    }

    public static void register(Modifier modifier) {
        MODIFIERS.add(modifier);
    }

    /**
     * Multipliers combine by product and instability by sum. A modifier giving a non-finite or
     * non-positive multiplier is ignored for that multiplier, so a bad device cannot stall or
     * void a craft.
     */
    public static Stats evaluate(Level level, BlockPos matrix, InfusionLayout layout) {
        double cost = 1.0;
        double cycle = 1.0;
        // Summed in a long so large instabilities cannot wrap before the clamp below. Two
        // modifiers giving Integer.MAX_VALUE sum to 4294967294, which is clamped to 2147483647.
        long instability = 0;
        for (Modifier modifier : MODIFIERS) {
            Stats stats = modifier.evaluate(level, matrix, layout);
            // A null answer counts as no effect at all.
            if (stats == null) {
                continue;
            }
            // Zero, negative, NaN or infinite values are skipped for this multiplier only. The
            // same modifier's other multiplier and its instability still count.
            if (Double.isFinite(stats.costMultiplier()) && stats.costMultiplier() > 0.0) {
                cost *= stats.costMultiplier();
            }
            if (Double.isFinite(stats.cycleMultiplier()) && stats.cycleMultiplier() > 0.0) {
                cycle *= stats.cycleMultiplier();
            }
            instability += stats.instability();
        }
        return new Stats(cost, cycle,
                (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, instability)));
    }
}
