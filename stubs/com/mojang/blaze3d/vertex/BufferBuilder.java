// Stand-in for the game's BufferBuilder: vertices written between begin and end go nowhere; nothing
// is uploaded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexSorting sorting;

    /**
     * The capacity is ignored here; the game's builder allocates a byte buffer of that size.
     */
    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
    }

    /** building */
    public boolean m_85732_() {
        return building;
    }

    /** setQuadSorting */
    public void m_277127_(VertexSorting sorting) {
        // The sorting is stored but never applied, unlike the game's builder, which orders quads
        // by it when a batch ends.
        this.sorting = sorting;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer();
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { }
    @Override public void m_7404_(int r, int g, int b, int a) { }
    @Override public void m_141991_() { }

    /** A finished batch. */
    public static final class RenderedBuffer {
        RenderedBuffer() {
        }

        /** release */
        public void m_231200_() {
        }
    }
}
