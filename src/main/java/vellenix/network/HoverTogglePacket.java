package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import vellenix.content.HoverFlight;

/** The client's toggle key for the hover harness; the server decides the new state. */
public record HoverTogglePacket() {
    /**
     * No body: the packet's id alone carries the key press.
     */
    public void encode(final FriendlyByteBuf buffer) {
    }

    public static HoverTogglePacket decode(final FriendlyByteBuf buffer) {
        return new HoverTogglePacket();
    }

    public void handle(ServerPlayer player) {
        // A missing sender is ignored.
        if (player != null) HoverFlight.toggle(player);
    }
}
