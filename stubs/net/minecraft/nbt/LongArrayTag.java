// Stand-in for the game's LongArrayTag: a copied long array.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Copies arrays in and out; the game's LongArrayTag shares the array it was given.
 */
public class LongArrayTag implements Tag {
    public static final byte TAG_LONG_ARRAY = 12;

    private final long[] values;

    public LongArrayTag(long[] values) {
        this.values = values.clone();
    }

    /** getAsLongArray */
    public long[] m_128851_() {
        return values.clone();
    }

    @Override
    public byte m_7060_() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]).append('L');
        return text.append(']').toString();
    }
}
