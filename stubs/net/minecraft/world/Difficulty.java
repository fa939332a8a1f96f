// Stand-in for the game's Difficulty: the server's difficulty setting.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
