// Stand-in for the game's Climate: the host places biomes by no climate, so its sampler samples nothing.
package net.minecraft.world.level.biome;

public class Climate {
    /** Sampler: the climate noise a biome source reads */
    public static class Sampler {
    }
}
