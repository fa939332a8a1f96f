// Stand-in for the game's Direction: the six sides and the three axes.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        /** getSerializedName: "x", "y" or "z" */
        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
