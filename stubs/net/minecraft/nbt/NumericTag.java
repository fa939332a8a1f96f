// Stand-in for the game's NumericTag: a tag holding a number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsInt */
    public abstract int m_7047_();

    /** getAsLong */
    public long m_7046_() {
        return m_7047_();
    }

    /** getAsDouble */
    public double m_7061_() {
        return m_7047_();
    }
}
