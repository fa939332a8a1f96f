// Stand-in for the game's Weight: the weight of an entry in a weighted list.
package net.minecraft.util.random;

public record Weight(int value) {
    /** of */
    public static Weight m_146282_(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Weight should be >= 0");
        }
        return new Weight(value);
    }

    /** asInt */
    public int m_146281_() {
        return value;
    }
}
