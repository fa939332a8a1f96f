// Stand-in for the game's CubeListBuilder: the boxes of one model part, each with its texture offset.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    /** One box: its corner, size and texture offset. */
    public record Cube(float x, float y, float z, float width, float height, float depth, int u, int v) {
    }

    private final List<Cube> cubes = new ArrayList<>();
    private int u;
    private int v;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new Cube(x, y, z, width, height, depth, u, v));
        return this;
    }

    public List<Cube> cubes() {
        return cubes;
    }
}
