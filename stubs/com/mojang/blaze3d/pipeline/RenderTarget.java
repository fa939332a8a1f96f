// Stand-in for the game's RenderTarget: a framebuffer's size and texture ids. The host allocates no
// GL objects, so the ids stay 0 and binding does nothing.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;

    protected RenderTarget(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
    }

    /** resize */
    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
    }

    /** copyDepthFrom */
    public void m_83945_(RenderTarget other) {
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
    }

    /** getColorTextureId */
    public int m_83975_() {
        return 0;
    }

    /** getDepthTextureId */
    public int m_83980_() {
        return 0;
    }

    /** destroyBuffers */
    public void m_83930_() {
    }
}
