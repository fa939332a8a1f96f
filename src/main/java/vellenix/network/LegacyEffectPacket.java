package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * An effect that an add-on of the legacy mod asks every client near it to show: a named style,
 * drawn in that dimension from one point to another, with a size, an RGB colour, a number of
 * motes, their life in ticks, their gravity and how far they spread. Clients draw it
 * (client/LegacyAddonEffects).
 */
public record LegacyEffectPacket(ResourceLocation dimension, String style, Vec3 from, Vec3 to, float scale, int color,
        int count, int life, float gravity, float spread) {
    /** Styles are short names; anything longer is not an effect. */
    private static final int MAX_STYLE = 64;

    /** Whether the effect can be drawn: finite points and numbers, a named style, motes that live. */
    public boolean valid() {
        // count may be 0, but life must be at least 1. color is not checked, because any int is a
        // colour.
        return dimension != null && style != null && !style.isEmpty() && style.length() <= MAX_STYLE
                && finite(from) && finite(to) && Float.isFinite(scale) && Float.isFinite(gravity)
                && Float.isFinite(spread) && count >= 0 && life > 0;
    }

    /**
     * A null point fails, and so does NaN or an infinity in any coordinate.
     */
    private static boolean finite(Vec3 point) {
        return point != null && Double.isFinite(point.f_82479_) && Double.isFinite(point.f_82480_)
                && Double.isFinite(point.f_82481_);
    }

    public void encode(final FriendlyByteBuf buffer) {
        // The 256 and MAX_STYLE limits appear here and in decode, and both sides must agree. The
        // field order is the record's own, and decode follows it.
        buffer.m_130072_(dimension.toString(), 256);
        buffer.m_130072_(style, MAX_STYLE);
        buffer.writeDouble(from.f_82479_).writeDouble(from.f_82480_).writeDouble(from.f_82481_);
        buffer.writeDouble(to.f_82479_).writeDouble(to.f_82480_).writeDouble(to.f_82481_);
        buffer.writeFloat(scale).writeInt(color);
        buffer.m_130130_(count).m_130130_(life);
        buffer.writeFloat(gravity).writeFloat(spread);
    }

    public static LegacyEffectPacket decode(final FriendlyByteBuf buffer) {
        return new LegacyEffectPacket(ResourceLocation.parse(buffer.m_130136_(256)), buffer.m_130136_(MAX_STYLE),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat(), buffer.readInt(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.readFloat(), buffer.readFloat());
    }
}
