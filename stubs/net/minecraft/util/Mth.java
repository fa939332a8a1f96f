// Stand-in for the game's Mth: the maths helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }



    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** ceil */
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    /** atan2 */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** floor */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }


    /** PI as a float */
    public static final float f_144830_ = (float) Math.PI;

    /** ceil */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** sin */
    public static float m_14031_(float radians) {
        // Exact Math.sin here, and m_14089_ uses exact Math.cos; the game reads both from a lookup
        // table, so its values differ slightly.
        return (float) Math.sin(radians);
    }

    /** cos */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** lerp, for doubles */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** approachDegrees: from the current angle toward the target by at most the step, the short way round */
    public static float m_14148_(float current, float target, float step) {
        float delta = (target - current) % 360.0F;
        if (delta >= 180.0F) delta -= 360.0F;
        if (delta < -180.0F) delta += 360.0F;
        return current + Math.max(-step, Math.min(step, delta));
    }
}
