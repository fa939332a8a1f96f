// Stand-in for the game's DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    /** valueOf */
    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_DOUBLE;
    }

    @Override
    public DoubleTag m_6426_() {
        return this;
    }

    @Override
    public int m_7047_() {
        return (int) Math.floor(value);
    }

    @Override
    public long m_7046_() {
        return (long) Math.floor(value);
    }

    @Override
    public double m_7061_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DoubleTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
