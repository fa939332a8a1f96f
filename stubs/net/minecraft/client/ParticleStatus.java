// Stand-in for the game's ParticleStatus: the particle amount setting.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
