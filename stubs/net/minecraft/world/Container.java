// Stand-in for the game's Container: slots of item stacks.
package net.minecraft.world;

public interface Container {
}
