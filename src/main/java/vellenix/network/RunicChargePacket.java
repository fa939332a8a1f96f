package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;

/** A player's runic shield charge and maximum, sent to that player's client for the HUD. */
public record RunicChargePacket(int entityId, int charge, int maximum) {
    public void encode(final FriendlyByteBuf buffer) {
        // Three ints, read back as entity id, charge, maximum.
        buffer.m_130130_(entityId).m_130130_(charge).m_130130_(maximum);
    }

    public static RunicChargePacket decode(final FriendlyByteBuf buffer) {
        return new RunicChargePacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_());
    }
}
