// Stand-in for the game's VertexSorting: how a translucent buffer orders its quads.
package com.mojang.blaze3d.vertex;

/**
 * Sorts nothing in this stub.
 */
public interface VertexSorting {
    /** DISTANCE_TO_ORIGIN */
    VertexSorting f_276450_ = new VertexSorting() {
    };
}
