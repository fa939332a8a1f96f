package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A hit the runic shield took, for the flash clients draw: source is the shielded entity's id,
 * target the attacker's id, or -1 for none and -2/-3 for hits from below/above.
 */
public record RunicHitPacket(int source, int target) {
    public void encode(final FriendlyByteBuf buffer) {
        // target goes through writeInt rather than source's writer, since it may be negative.
        // decode must read it with readInt to match.
        buffer.m_130130_(source).writeInt(target);
    }

    public static RunicHitPacket decode(final FriendlyByteBuf buffer) {
        return new RunicHitPacket(buffer.m_130242_(), buffer.readInt());
    }
}
