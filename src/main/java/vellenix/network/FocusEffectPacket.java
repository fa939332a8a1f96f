package vellenix.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A one-off visual effect of magic at a place, sent to the players who can see it: a kind, the
 * points it runs from and to, a size and a colour. Clients draw it (client/ClientFocusEffects).
 */
public record FocusEffectPacket(ResourceLocation dimension, Kind kind, Vec3 from, Vec3 to, float size, int color) {
    /** Players within this many blocks of the effect receive it. */
    private static final double RANGE = 64.0D;

    public enum Kind { BLOCK_SPARKLE, BURST, SONIC, MIST_SHORT, WARP_RELIEF }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130070_(dimension.toString()).m_130068_(kind);
        buffer.writeDouble(from.f_82479_).writeDouble(from.f_82480_).writeDouble(from.f_82481_);
        buffer.writeDouble(to.f_82479_).writeDouble(to.f_82480_).writeDouble(to.f_82481_);
        buffer.writeFloat(size).writeInt(color);
    }

    public static FocusEffectPacket decode(final FriendlyByteBuf buffer) {
        return new FocusEffectPacket(ResourceLocation.parse(buffer.m_130277_()), buffer.m_130066_(Kind.class),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat(), buffer.readInt());
    }

    /** Sends the effect to every player of the level near its starting point. */
    public static void send(Level level, FocusEffectPacket packet) {
        // Nothing is sent from a client-side level.
        if (!(level instanceof ServerLevel server)) return;
        for (ServerPlayer player : server.m_6907_()) {
            // Only the start point counts. The squared distance is compared with RANGE squared,
            // 4096, which avoids a square root.
            if (player.m_20275_(packet.from.f_82479_, packet.from.f_82480_, packet.from.f_82481_) < RANGE * RANGE)
                TCNetwork.send(player, packet);
        }
    }

    /** Sparkles over a block that magic just changed, in the rgb colour. */
    public static void blockSparkle(Level level, BlockPos pos, int rgb) {
        // Start and end are the same point, so the effect stays at the block.
        Vec3 centre = Vec3.m_82512_(pos);
        send(level, new FocusEffectPacket(level.m_46472_().m_135782_(), Kind.BLOCK_SPARKLE, centre, centre, 1.0F, rgb));
    }

    /** A burst of sparks of the given size. */
    public static void burst(Level level, Vec3 point, float size) {
        // The colour is fixed at white, 0xFFFFFF.
        send(level, new FocusEffectPacket(level.m_46472_().m_135782_(), Kind.BURST, point, point, size, 0xFFFFFF));
    }

    /** A shockwave sent out from the entity along its view. */
    public static void sonic(Entity entity) {
        Vec3 eye = entity.m_146892_();
        // The end point is the eye plus the view vector scaled by 8. Looking along +x from x=10,
        // it ends at x=18. A player near that end but more than 64 blocks from the eye gets
        // nothing.
        send(entity.m_9236_(), new FocusEffectPacket(entity.m_9236_().m_46472_().m_135782_(), Kind.SONIC, eye,
                eye.m_82549_(entity.m_20154_().m_82490_(8.0D)), 1.0F, 0));
    }
}
