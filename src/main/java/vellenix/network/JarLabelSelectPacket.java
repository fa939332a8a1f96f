package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.JarLabelItem;
import vellenix.research.KnowledgeSavedData;

/**
 * The aspect a player chose on the label screen for the labels in that hand (the main hand's by
 * the hotbar slot the screen opened with): for one label, or with all for the whole stack.
 */
public record JarLabelSelectPacket(InteractionHand hand, int slot, String aspect, boolean all) {
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130068_(hand);
        buffer.m_130130_(slot);
        buffer.m_130070_(aspect);
        buffer.writeBoolean(all);
    }

    public static JarLabelSelectPacket decode(FriendlyByteBuf buffer) {
        return new JarLabelSelectPacket(buffer.m_130066_(InteractionHand.class), buffer.m_130242_(), buffer.m_130277_(), buffer.readBoolean());
    }

    /** Only an aspect the player knows (any, in creative) is written, on labels still held. */
    public void handle(ServerPlayer player) {
        // For the main hand, the selected hotbar slot must still be the one the screen opened
        // with. Otherwise the held labels may not be the ones shown, and nothing is written.
        if (player == null || hand == InteractionHand.MAIN_HAND && player.m_150109_().f_35977_ != slot) return;
        ItemStack stack = player.m_21120_(hand);
        // An unknown aspect name finds nothing and ends the request below.
        Aspect chosen = TCAspects.catalog().find(aspect).orElse(null);
        if (!(stack.m_41720_() instanceof JarLabelItem label) || chosen == null) return;
        // A player with no saved knowledge knows nothing, unless in creative.
        boolean known = player.m_7500_() || KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_())
                .map(knowledge -> knowledge.knows(chosen)).orElse(false);
        if (!known) return;
        // A lone label is written in place, since splitting it off would leave an empty stack in
        // the hand.
        if (all || stack.m_41613_() == 1) {
            label.choose(stack, chosen);
            return;
        }
        // One label is split off and written; it goes where it fits, or drops at the player's feet.
        ItemStack one = stack.m_41620_(1);
        label.choose(one, chosen);
        if (!player.m_150109_().m_36054_(one)) player.m_36176_(one, false);
    }
}
