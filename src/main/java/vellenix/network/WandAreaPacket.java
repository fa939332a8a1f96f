package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.content.ArchitectFocusItem;
import vellenix.content.ElementalShovelItem;
import vellenix.content.ElementalShovelLayout;
import vellenix.content.WandFocusItem;

/**
 * The area key pressed with the item in that hand; the server turns the item's working area: the
 * shovel's plane, or the axes of a wand's architect focus.
 */
public record WandAreaPacket(InteractionHand hand) {
    /**
     * Hand only. decode reads it back as the same enum class, so the two must change together.
     */
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130068_(hand);
    }

    public static WandAreaPacket decode(final FriendlyByteBuf buffer) {
        return new WandAreaPacket(buffer.m_130066_(InteractionHand.class));
    }

    /** Read from the player's own hand, so a client cannot turn an item it no longer holds. */
    public void handle(ServerPlayer player) {
        if (player == null) {
            return;
        }
        ItemStack stack = player.m_21120_(hand);
        // The shovel is tried first. An item that is neither a shovel nor fitted with an architect
        // focus is left as it is.
        if (stack.m_41720_() instanceof ElementalShovelItem) {
            ElementalShovelLayout.cycle(stack);
        } else if (WandFocusItem.attached(stack).m_41720_() instanceof ArchitectFocusItem) {
            ArchitectFocusItem.cycle(stack);
        }
    }
}
