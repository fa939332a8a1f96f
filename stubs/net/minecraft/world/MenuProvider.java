// Stand-in for the game's MenuProvider: what a player opens as a menu, with its title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    /** getDisplayName */
    Component m_5446_();

    /** createMenu: null when the player may not open it */
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
