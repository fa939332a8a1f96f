// Stand-in for the game's ClientPacketListener: the client's side of its server connection, and the
// recipes it received from the server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener {
    private final Connection connection;
    private final RecipeManager recipes = new RecipeManager();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    /** getConnection */
    public Connection m_104910_() {
        return connection;
    }

    /** The client's copy of the server's recipes. */
    public RecipeManager recipes() {
        return recipes;
    }
}
