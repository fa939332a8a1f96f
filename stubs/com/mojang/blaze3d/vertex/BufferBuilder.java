// Stand-in for the game's BufferBuilder: counts the vertices written between begin and end; nothing
// is uploaded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;
    private VertexSorting sorting;

    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }

    /** building */
    public boolean m_85732_() {
        return building;
    }

    /** setQuadSorting */
    public void m_277127_(VertexSorting sorting) {
        this.sorting = sorting;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(vertices);
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }
    @Override public void m_7404_(int r, int g, int b, int a) { }
    @Override public void m_141991_() { }

    /** A finished batch: how many vertices it holds. */
    public static final class RenderedBuffer {
        private final int vertices;
        private boolean released;

        RenderedBuffer(int vertices) {
            this.vertices = vertices;
        }

        public int vertexCount() {
            return vertices;
        }

        /** release */
        public void m_231200_() {
            released = true;
        }
    }
}
