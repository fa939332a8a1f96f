package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.content.GolemBellItem;

/** The focus key pressed with a golem bell in that hand: the server resets the bell. */
public record GolemBellResetPacket(InteractionHand hand) {
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130068_(hand);
    }

    public static GolemBellResetPacket decode(final FriendlyByteBuf buffer) {
        return new GolemBellResetPacket(buffer.m_130066_(InteractionHand.class));
    }

    /** Read from the player's own hand, so only a bell still held is reset. */
    public void handle(ServerPlayer player) {
        // The sender is null for a packet without a player, and nothing happens then.
        if (player == null) return;
        ItemStack stack = player.m_21120_(hand);
        // Any other item in that hand is left alone, so a packet that arrives after the bell was
        // swapped out does nothing.
        if (stack.m_41720_() instanceof GolemBellItem) GolemBellItem.reset(stack);
    }
}
