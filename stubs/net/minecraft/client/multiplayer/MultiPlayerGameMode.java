// Stand-in for the game's MultiPlayerGameMode: the client's side of the player's actions, sent to the
// host's server player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** handleInventoryButtonClick: presses a menu button in the open menu with that container id */
    public void m_105208_(int containerId, int buttonId) {
        var menu = player.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6366_(player, buttonId)) menu.m_38946_();
    }
}
