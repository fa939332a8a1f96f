package vellenix.content;

/**
 * An infusion's instability as the risk readout shows it: the recipe's own part, the part the
 * surroundings add, and their sum the craft starts with.
 */
public record InfusionRisk(int recipe, int environment, int actual) {
    /**
     * The risk of a craft not yet started. The sum is clamped rather than thrown, because a
     * preview must still be shown for an altar whose numbers would refuse to start.
     */
    public static InfusionRisk preview(int recipeInstability, int symmetry) {
        // Summed as a long, so Integer.MAX_VALUE + 1 clamps instead of wrapping negative.
        long sum = (long) recipeInstability + symmetry;
        return new InfusionRisk(recipeInstability, symmetry,
                (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, sum)));
    }

    /**
     * Green when nothing can go wrong (instability at or below zero), yellow while one roll in
     * fifty or fewer fails, red above that.
     */
    public int color() {
        // 0 and below shows green, 1..9 yellow, 10 and up red.
        return actual <= 0 ? 0x55FF55 : actual < 10 ? 0xFFFF55 : 0xFF5555;
    }
}
