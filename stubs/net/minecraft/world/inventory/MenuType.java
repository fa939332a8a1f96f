// Stand-in for the game's MenuType: the kind of an open container menu (null for the player's own).
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
