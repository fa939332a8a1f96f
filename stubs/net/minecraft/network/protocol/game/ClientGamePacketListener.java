// Stand-in for the game's ClientGamePacketListener: the client's handler of play packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    /** handleBlockEntityData */
    void m_5771_(ClientboundBlockEntityDataPacket packet);
}
