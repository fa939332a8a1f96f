// Stand-in for the game's ParticleRenderType: which sheet a particle is drawn with.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** The sheet for particles that draw themselves. */
    ParticleRenderType f_107433_ = new ParticleRenderType() {
    };
    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType f_107429_ = new ParticleRenderType() {
    };
}
