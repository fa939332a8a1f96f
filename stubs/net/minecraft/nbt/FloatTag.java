// Stand-in for the game's FloatTag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public FloatTag m_6426_() {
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
        // Float.compare makes NaN equal to itself and 0.0 differ from -0.0, unlike the game's test
        // with ==.
        return this == other || other instanceof FloatTag tag && Float.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
