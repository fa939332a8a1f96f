package vellenix.content;

/**
 * The sanity checker's 48-pixel warp bar: warp counts up to 100 along it, an empty gap on top,
 * then temporary, sticky and permanent warp. More than fills it is saturated, shown in proportion.
 */
public record SanityGauge(int gap, int temporary, int sticky, boolean saturated) {
    private static final int HEIGHT = 48, FULL = 100;

    public static SanityGauge of(int permanent, int sticky, int temporary) {
        int total = Math.max(1, permanent + sticky + temporary);
        int scale = Math.max(FULL, total);
        // Example: 30 temporary, 20 sticky and 10 permanent give 14, 9 and 4 pixels and a gap of
        // 21. At a total of 200, each part is scaled by 48/200.
        int shownTemporary = temporary * HEIGHT / scale, shownSticky = sticky * HEIGHT / scale;
        int shownPermanent = permanent * HEIGHT / scale;
        // At exactly 100 the gap is 0, but the gauge is not saturated. Rounding down can leave a
        // few pixels unfilled at the top.
        return new SanityGauge(total >= FULL ? 0 : HEIGHT - shownTemporary - shownSticky - shownPermanent,
                shownTemporary, shownSticky, total > FULL);
    }
}
