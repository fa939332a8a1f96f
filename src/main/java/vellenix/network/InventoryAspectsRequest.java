package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vellenix.research.InventoryAspectDisplay;
import vellenix.research.KnowledgeSavedData;

/**
 * A client's question, under its request number, for the aspect icons of a stack, or of the player
 * themselves for an empty stack, as that player's knowledge shows them.
 */
public record InventoryAspectsRequest(int request, ItemStack stack) {
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130130_(request);
        buffer.m_130055_(stack);
    }

    public static InventoryAspectsRequest decode(final FriendlyByteBuf buffer) {
        return new InventoryAspectsRequest(buffer.m_130242_(), buffer.m_130267_());
    }

    public void handle(ServerPlayer player) {
        if (player == null) return;
        // A player with no saved knowledge gets null, and the resolvers work without any
        // knowledge.
        var knowledge = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_()).orElse(null);
        // The reply always carries the request's number, so the client can pair it with its
        // question, including the self-query for an empty stack.
        TCNetwork.send(player, new InventoryAspectsReply(request, stack.m_41619_()
                ? InventoryAspectDisplay.resolveSelf(player, knowledge) : InventoryAspectDisplay.resolve(stack, knowledge)));
    }
}
