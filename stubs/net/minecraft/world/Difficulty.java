// Stand-in for the game's Difficulty: the server's difficulty setting.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    /** getId: 0 for peaceful up to 3 for hard */
    public int m_19028_() {
        return ordinal();
    }
}
