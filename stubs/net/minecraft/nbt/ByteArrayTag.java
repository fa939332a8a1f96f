// Stand-in for the game's ByteArrayTag: a copied byte array.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    public static final byte TAG_BYTE_ARRAY = 7;

    private final byte[] values;

    public ByteArrayTag(byte[] values) {
        // The array is copied here and again in the getter, while the game's tag keeps and returns
        // the very array it was given.
        this.values = values.clone();
    }

    /** getAsByteArray */
    public byte[] m_128227_() {
        return values.clone();
    }

    @Override
    public byte m_7060_() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public ByteArrayTag m_6426_() {
        return new ByteArrayTag(values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]).append('b');
        return text.append(']').toString();
    }
}
