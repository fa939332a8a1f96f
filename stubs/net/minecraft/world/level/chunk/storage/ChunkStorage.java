// Stand-in for the game's ChunkStorage: the mod only names it as a mixin target; the host keeps
// chunks in memory and reads none from disk.
package net.minecraft.world.level.chunk.storage;

public class ChunkStorage {
}
