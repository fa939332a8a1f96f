package vellenix.aspect.recipe;

/**
 * Bounds of inferred aspect values. With a scale above 1 the engine sums in finer units and
 * rounds back once at the end.
 */
public final class InferenceLimits {
    // Unscaled, and 64 per aspect: the same ceiling the casting wand values are held to.
    private static final InferenceLimits SERVER = new InferenceLimits(1, 64);

    private final int scale;
    private final int maximum;

    /**
     * Private, so server() is the only instance. With scale 1 there, scaling() is false and expand
     * keeps amounts as they are.
     */
    private InferenceLimits(int scale, int maximum) {
        this.scale = scale;
        this.maximum = maximum;
    }

    public static InferenceLimits server() {
        return SERVER;
    }

    public boolean scaling() {
        return scale != 1;
    }

    /** Long, because a large amount times the scale may not fit an int. */
    public long expand(int amount) {
        // With a scale of 10, expand(3) is 30, and compress(34.0) rounds 3.4 back to 3.
        return (long) amount * scale;
    }

    public int compress(double expanded) {
        // Clamped rather than wrapped: the caller caps the result at maximum() anyway.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(expanded / scale));
    }

    /** The most of any one aspect an item may hold. */
    public int maximum() {
        return maximum;
    }
}
