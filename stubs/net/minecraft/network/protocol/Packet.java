// Stand-in for the game's Packet: written to a buffer, handled by a listener on the other side.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T extends PacketListener> {
    /** write */
    void m_5779_(FriendlyByteBuf buffer);

    /** handle */
    void m_5797_(T listener);
}
