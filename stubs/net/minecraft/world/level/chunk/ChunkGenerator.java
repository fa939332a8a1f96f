// Stand-in for the game's ChunkGenerator: the host's generator is the generation pass of its chunk
// source (ServerChunkCache), so this only stands for it where features are handed one.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
