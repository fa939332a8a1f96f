// Stand-in for the game's TextureTarget: an off-screen render target.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        // useDepth is ignored; the game's adds a depth buffer.
        super(width, height);
    }
}
