// Stand-in for the game's ClientLevel: the level the host's client shows once it has joined its
// server. The host sends its client no chunks or entities, so it holds no blocks and no entity but the
// client's own player; its recipes are those the client received.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    /** The client's tick of its level: its time goes on (the host does not tick the client's player). */
    public void tick() {
        advanceTime();
    }

    @Override
    public RecipeManager m_7465_() {
        return connection.recipes();
    }

    /** getDifficulty: the integrated server's, which it sends its client as it changes */
    @Override
    public net.minecraft.world.Difficulty m_46791_() {
        return net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().difficulty();
    }

    /** registryAccess: the one the client received, the server's in an integrated game */
    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.SERVER;
    }
}
