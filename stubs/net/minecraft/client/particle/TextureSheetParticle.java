// Stand-in for the game's TextureSheetParticle: a camera-facing quad showing one sprite of the particle atlas.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    /** sprite */
    protected TextureAtlasSprite f_108321_;
    /** quadSize */
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z);
        // The motion is taken exactly as given, while the game's constructor adds random spread to
        // it.
        f_107215_ = dx;
        f_107216_ = dy;
        f_107217_ = dz;
    }

    /** setSprite */
    protected void m_108337_(TextureAtlasSprite sprite) {
        f_108321_ = sprite;
    }

    /** getQuadSize */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    /** getU0 */
    protected float m_5970_() {
        return f_108321_.m_118409_();
    }

    /** getU1 */
    protected float m_5952_() {
        return f_108321_.m_118410_();
    }

    /** getV0 */
    protected float m_5951_() {
        return f_108321_.m_118411_();
    }

    /** getV1 */
    protected float m_5950_() {
        return f_108321_.m_118412_();
    }

    /** render: the quad at the particle's place; the host's buffers record nothing */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
    }
}
