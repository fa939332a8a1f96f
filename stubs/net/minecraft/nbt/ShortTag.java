// Stand-in for the game's ShortTag.
package net.minecraft.nbt;

/**
 * valueOf always builds a new instance; the game's ShortTag caches small values.
 */
public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) {
        this.value = value;
    }

    /** valueOf */
    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_SHORT;
    }

    @Override
    public ShortTag m_6426_() {
        return this;
    }

    @Override
    public int m_7047_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ShortTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
