package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.research.PlayerKnowledge;

/** Warp a player has just gained, and of which kind, for that player's client. */
public record WarpGainPacket(PlayerKnowledge.WarpKind kind, int amount) {
    /**
     * Kind first, then amount. decode reads them back in exactly this order.
     */
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130068_(kind);
        buffer.m_130130_(amount);
    }

    public static WarpGainPacket decode(final FriendlyByteBuf buffer) {
        return new WarpGainPacket(buffer.m_130066_(PlayerKnowledge.WarpKind.class), buffer.m_130242_());
    }
}
