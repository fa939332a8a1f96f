// Stand-in for the game's SpawnGroupData: what the first mob of a spawned group hands the others.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
