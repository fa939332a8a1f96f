// Stand-in for the game's StringRepresentable: a value with the name it is saved and matched under.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
