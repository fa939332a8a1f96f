// Stand-in for the game's LongTag.
package net.minecraft.nbt;

/**
 * valueOf always builds a new instance, where the game's LongTag hands out cached instances for
 * small values.
 */
public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** valueOf */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_LONG;
    }

    @Override
    public LongTag m_6426_() {
        return this;
    }

    @Override
    public int m_7047_() {
        return (int) value;
    }

    @Override
    public long m_7046_() {
        return value;
    }

    @Override
    public double m_7061_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
