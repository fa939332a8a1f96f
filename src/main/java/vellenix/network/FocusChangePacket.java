package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import vellenix.content.FocusSelection;

/** A focus picked for the wand in that hand, by its sorting key, or "REMOVE" to take it off. */
public record FocusChangePacket(InteractionHand hand, String focus) {
    /**
     * Hand then focus, read back in this order with the same 256 limit on the focus.
     */
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130068_(hand);
        buffer.m_130072_(focus, 256);
    }

    public static FocusChangePacket decode(final FriendlyByteBuf buffer) {
        return new FocusChangePacket(buffer.m_130066_(InteractionHand.class), buffer.m_130136_(256));
    }

    /**
     * The hand and string go to FocusSelection.change as received, "REMOVE" included.
     */
    public void handle(ServerPlayer player) {
        FocusSelection.change(player, hand, focus);
    }
}
