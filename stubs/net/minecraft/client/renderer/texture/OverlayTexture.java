// Stand-in for the game's OverlayTexture: the packed overlay coordinates of the hurt and white flash.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 */
    public static final int f_118083_ = 10 << 16;
}
