package vellenix.client;

/**
 * A scan rune's life: it rises slowly from where it appeared and fades in and out again over its
 * duration in ticks, after which it is removed.
 */
public final class RuneMotion {
    private static final double RISE = 0.01;

    private final int duration;
    private final double startY;
    private int age;

    public RuneMotion(int duration, double y) {
        // At least 1, so alpha never divides by zero and a rune lasts at least one tick.
        this.duration = Math.max(1, duration);
        this.startY = y;
    }

    public void tick() {
        age++;
    }

    public boolean removed() {
        return age >= duration;
    }

    /** The height between the last tick and the next. */
    public double y(float partialTick) {
        // Rises 0.01 a tick, so a 40-tick rune ends 0.4 above where it appeared.
        return startY + (age + partialTick) * RISE;
    }

    public float alpha() {
        // Half a sine wave: 0 at age 0, 1 at half the duration, 0 at the end. min keeps it from
        // going negative past the end. With duration 20 and age 5 it is sin(π/4) ≈ 0.71.
        return (float) Math.sin(Math.PI * Math.min(age, duration) / duration);
    }
}
