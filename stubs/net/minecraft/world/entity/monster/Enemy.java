// Stand-in for the game's Enemy: the mark of the creatures hostile to players.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
