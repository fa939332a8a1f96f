// Stand-in for the game's NativeImage: an image in memory, its pixels as ABGR ints.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA: the pixel, in ABGR order */
    public void m_84988_(int x, int y, int abgr) {
        // No bounds check, unlike the game's.
        pixels[y * width + x] = abgr;
    }

    @Override
    public void close() {
    }
}
