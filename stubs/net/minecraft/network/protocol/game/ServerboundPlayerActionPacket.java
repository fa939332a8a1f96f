// Stand-in for the game's ServerboundPlayerActionPacket: only its actions, which the game mode handles.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    public enum Action {
        /**
         * The game also has drop, release and hand-swap actions.
         */
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
    }
}
