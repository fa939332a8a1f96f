// Stand-in for the game's VertexFormat: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        TRIANGLES, TRIANGLE_FAN, QUADS
    }

    private final String name;

    /**
     * Holds only a name; the game's format also lists its elements.
     */
    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
