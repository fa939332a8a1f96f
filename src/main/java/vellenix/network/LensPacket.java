package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** A lens hint for the player's client, good in the dimension it was sent for. */
public record LensPacket(ResourceLocation dimension) {
    public LensPacket {
        if (dimension == null) throw new IllegalArgumentException("Invalid lens hint");
    }

    public void encode(final FriendlyByteBuf buffer) {
        // The dimension is sent as text and parsed back. Text that is not a valid location fails
        // decode, as do trailing bytes.
        buffer.m_130072_(dimension.toString(), 256);
    }

    public static LensPacket decode(final FriendlyByteBuf buffer) {
        LensPacket result = new LensPacket(ResourceLocation.parse(buffer.m_130136_(256)));
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing lens hint data");
        return result;
    }
}
