// Stand-in for the game's Particle: a short-lived client effect with position, motion, colour and age.
// Ticking moves it by its motion, applies gravity and friction, and ends it at its lifetime; there is no
// collision.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    /** xo, yo, zo: the position before the last tick */
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    /** x, y, z */
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    /** xd, yd, zd: motion per tick */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** gravity */
    protected float f_107226_;
    /** rCol, gCol, bCol */
    protected float f_107227_ = 1f;
    protected float f_107228_ = 1f;
    protected float f_107229_ = 1f;
    /** friction */
    protected float f_172258_ = 0.98f;
    private float width = 0.6f;
    private float height = 1.8f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        f_107209_ = f_107212_ = x;
        f_107210_ = f_107213_ = y;
        f_107211_ = f_107214_ = z;
        f_107225_ = (int) (4.0f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    /** setSize */
    protected void m_107250_(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            removed = true;
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        // The game's tick moves through move(), which collides and can be overridden, and slows on
        // the ground; here the motion is added directly.
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /** alpha */
    protected float f_107230_ = 1f;

    /** remove */
    public void m_107274_() {
        removed = true;
    }

    /** move: by the offset; the host's particles pass through blocks */
    public void m_6257_(double x, double y, double z) {
        f_107212_ += x;
        f_107213_ += y;
        f_107214_ += z;
    }

    /** getLightColor: full brightness, as the host has no light */
    protected int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !removed;
    }

    /** render */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();
}
