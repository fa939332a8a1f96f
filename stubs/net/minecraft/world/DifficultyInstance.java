// Stand-in for the game's DifficultyInstance: the difficulty at the place a mob spawns.
package net.minecraft.world;

public class DifficultyInstance {
}
