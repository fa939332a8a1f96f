// Stand-in for the game's IntArrayTag: a copied int array (how the game stores a UUID in NBT).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    public static final byte TAG_INT_ARRAY = 11;

    private final int[] values;

    public IntArrayTag(int[] values) {
        // The array is copied here and again in the getter, while the game's tag keeps and returns
        // the very array it was given.
        this.values = values.clone();
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return values.clone();
    }

    @Override
    public byte m_7060_() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]);
        return text.append(']').toString();
    }
}
