// Stand-in for the game's IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        // Gives a new tag on each call, where the game caches small values.
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_INT;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public int m_7047_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
