// Stand-in for the game's SimpleParticleType: a particle with no settings of its own.
package net.minecraft.core.particles;

/**
 * Not a ParticleType in this stub; the game's SimpleParticleType extends ParticleType as well.
 */
public class SimpleParticleType implements ParticleOptions {
    private final boolean overrideLimiter;

    public SimpleParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
