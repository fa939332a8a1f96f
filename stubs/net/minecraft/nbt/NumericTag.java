// Stand-in for the game's NumericTag: a tag holding a number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsInt */
    public abstract int m_7047_();
}
