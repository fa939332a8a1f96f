// Stand-in for the game's BufferUploader: drawing a batch only releases it; no GL call is made.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        buffer.m_231200_();
    }
}
