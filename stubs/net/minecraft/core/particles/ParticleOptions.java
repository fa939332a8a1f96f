// Stand-in for the game's ParticleOptions: a particle to show, with its settings.
package net.minecraft.core.particles;

/**
 * Empty here, unlike the game's ParticleOptions, which declares getType and the methods that write
 * a particle out.
 */
public interface ParticleOptions {
}
