// Stand-in for the game's ClientPacketListener: the client's side of its server connection, the
// recipes it received from the server, and the block entity updates it handles.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener implements net.minecraft.network.protocol.game.ClientGamePacketListener {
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

    /** handleBlockEntityData: the client's copy of the block entity there takes the update */
    @Override
    public void m_5771_(net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
        net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        // This stub takes any block entity found at the position, while the game requires its type
        // to match the packet's.
        net.minecraft.world.level.block.entity.BlockEntity entity = level == null ? null : level.m_7702_(packet.getPos());
        if (entity != null) {
            entity.onDataPacket(connection, packet);
        }
    }
}
