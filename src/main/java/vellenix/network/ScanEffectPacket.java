/*
 * Sends a scan rune's dimension, position, duration and sound flag to clients; the constructor
 * refuses a null dimension or origin and a negative duration, so decode also rejects such data.
 */
package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** A scan rune to show at the scanned thing, in that dimension, for that many ticks. */
public record ScanEffectPacket(ResourceLocation dimension, Vec3 origin, int duration, boolean tickSound) {
    public ScanEffectPacket {
        if (dimension == null || origin == null || duration < 0) throw new IllegalArgumentException("Invalid scan effect");
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130072_(dimension.toString(), 256);
        // Coordinates travel as three doubles in x, y, z order, the order decode reads them back
        // in.
        buffer.writeDouble(origin.f_82479_).writeDouble(origin.f_82480_).writeDouble(origin.f_82481_);
        buffer.m_130130_(duration).writeBoolean(tickSound);
    }

    public static ScanEffectPacket decode(final FriendlyByteBuf buffer) {
        ScanEffectPacket result = new ScanEffectPacket(ResourceLocation.parse(buffer.m_130136_(256)),
            new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.readBoolean());
        // Leftover bytes mean the message is not this packet, so it is refused.
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing scan effect data");
        return result;
    }
}
