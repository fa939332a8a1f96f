// Stand-in for the game's Biome: only the type its registry holds; the host places no biomes.
package net.minecraft.world.level.biome;

public class Biome {
}
