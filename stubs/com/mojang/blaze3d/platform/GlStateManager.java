// Stand-in for the game's GlStateManager: the blend factors and the framebuffer calls the mod names.
// No GL call is made: no framebuffer is ever created, so none is ever complete.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /**
     * Only two; the game's enum has more.
     */
    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    public enum DestFactor {
        ONE, ONE_MINUS_SRC_ALPHA
    }

    public static int glGenFramebuffers() {
        return 0;
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public static void _glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level) {
    }

    public static int glCheckFramebufferStatus(int target) {
        return 0;
    }

    public static void _glDeleteFramebuffers(int framebuffer) {
    }
}
