// Stand-in for the game's Mth: the maths helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }



    /** floor */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

}
