package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import thaumcraft.api.equipment.ArmorProtectionProviders;

/**
 * The old way armour shares out a hit: damage counts 25 to the point; slots absorb in groups of
 * falling priority, each group taking its share of what the groups before it let through.
 */
public final class LegacyArmorAbsorption {
    /** What is left of the hit, and the wear each slot takes. */
    public record Result(float remaining, Map<Integer, Integer> wear) {
    }

    private LegacyArmorAbsorption() {
    }

    /**
     * Groups run from highest priority down; equal priorities form one group. Example: 4 points is
     * 100 units, and one slot of ratio 0.6 absorbs 60 and wears 2. That leaves 40, returned as
     * 1.6.
     */
    public static Result settle(float amount, List<ArmorProtectionProviders.SlotProtection> slots) {
        double damage = amount * 25.0;
        var sorted = new ArrayList<>(slots);
        sorted.sort(Comparator.comparingInt((ArmorProtectionProviders.SlotProtection slot) -> slot.protection().priority()).reversed());
        Map<Integer, Integer> wear = new LinkedHashMap<>();
        for (int start = 0; start < sorted.size() && damage > 0; ) {
            int priority = sorted.get(start).protection().priority();
            int end = start;
            double total = 0;
            while (end < sorted.size() && sorted.get(end).protection().priority() == priority) total += sorted.get(end++).protection().ratio();
            double taken = 0;
            for (var slot : sorted.subList(start, end)) {
                // Ratios of a group above one whole are scaled down to share it; no slot takes
                // more than its maximum.
                double ratio = total > 1 ? slot.protection().ratio() / total : slot.protection().ratio();
                // Caps the slot at max units; damage is above zero here, as the loop requires.
                ratio = Math.min(ratio, slot.protection().max() / damage);
                taken += ratio;
                double absorbed = damage * ratio;
                // Any positive absorption wears at least one; wear for a slot that turns up in
                // several groups adds up.
                if (absorbed > 0) wear.merge(slot.slot(), Math.max(1, (int) (absorbed / 25)), Integer::sum);
            }
            // Capping taken at one means a group never removes more than what reached it.
            damage -= damage * Math.min(1, taken);
            start = end;
        }
        // Undoes the 25-to-a-point scale.
        return new Result((float) (Math.max(0, damage) / 25.0), wear);
    }
}
