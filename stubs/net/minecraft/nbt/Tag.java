// Stand-in for the game's NBT Tag: written from this mod's calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_DOUBLE = 6;
    byte TAG_LONG = 4;
    byte TAG_SHORT = 2;
    /** Matches any numeric tag in contains(key, type). */
    int TAG_ANY_NUMERIC = 99;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    default String m_7916_() {
        return toString();
    }
}
