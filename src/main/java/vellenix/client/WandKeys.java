/*
 * Turns presses of the two wand key mappings into actions on each client tick, checking held items
 * in a fixed order: golem bell, elemental shovel, then casting wand. Each section drains the
 * mapping's queued presses, so a key consumed by an earlier section leaves nothing for the later
 * ones. Without a usable wand, any remaining presses are thrown away rather than kept. Work
 * happens only at the start of the tick with no screen open.
 */
package vellenix.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.CastingWandItem;
import vellenix.content.ElementalShovelItem;
import vellenix.content.GolemBellItem;
import vellenix.network.FocusChangePacket;
import vellenix.network.GolemBellResetPacket;
import vellenix.network.TCNetwork;
import vellenix.network.WandAreaPacket;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class WandKeys {
    /**
     * Both are read every tick without a null check, so they must be assigned before the first
     * client tick gets past the screen check.
     */
    public static KeyMapping CHANGE_FOCUS;
    public static KeyMapping CHANGE_AREA;

    private WandKeys() {}

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91080_ != null) {
            return;
        }
        // The main hand is preferred; the offhand is used only when the main hand lacks the item,
        // and the next line confirms the chosen hand holds it.
        InteractionHand bellHand = player.m_21205_().m_41720_() instanceof GolemBellItem
            ? InteractionHand.MAIN_HAND
            : InteractionHand.OFF_HAND;
        if (player.m_21120_(bellHand).m_41720_() instanceof GolemBellItem) {
            // swallow presses of the vanilla key sharing the same binding
            if (CHANGE_FOCUS.m_90857_() && CHANGE_FOCUS.getKey().equals(mc.f_91066_.f_92093_.getKey())) {
                while (mc.f_91066_.f_92093_.m_90859_()) {}
            }
            // Every queued press sends one packet, so three quick presses send three resets.
            while (CHANGE_FOCUS.m_90859_()) {
                TCNetwork.CHANNEL.sendToServer(new GolemBellResetPacket(bellHand));
            }
        }
        InteractionHand shovelHand = player.m_21205_().m_41720_() instanceof ElementalShovelItem
            ? InteractionHand.MAIN_HAND
            : InteractionHand.OFF_HAND;
        if (player.m_21120_(shovelHand).m_41720_() instanceof ElementalShovelItem) {
            while (CHANGE_AREA.m_90859_()) {
                TCNetwork.CHANNEL.sendToServer(new WandAreaPacket(shovelHand));
            }
        }
        InteractionHand hand = player.m_21205_().m_41720_() instanceof CastingWandItem
            ? InteractionHand.MAIN_HAND
            : InteractionHand.OFF_HAND;
        ItemStack wand = player.m_21120_(hand);
        // Sceptres and non-wands discard both keys' queued presses here, so they don't fire later
        // once a wand is held.
        if (!(wand.m_41720_() instanceof CastingWandItem casting) || casting.isSceptre(wand)) {
            while (CHANGE_AREA.m_90859_()) {}
            while (CHANGE_FOCUS.m_90859_()) {}
            return;
        }
        while (CHANGE_AREA.m_90859_()) {
            TCNetwork.CHANNEL.sendToServer(new WandAreaPacket(hand));
        }
        // The same shared-binding swallow as for the bell.
        if (CHANGE_FOCUS.m_90857_() && CHANGE_FOCUS.getKey().equals(mc.f_91066_.f_92093_.getKey())) {
            while (mc.f_91066_.f_92093_.m_90859_()) {}
        }
        while (CHANGE_FOCUS.m_90859_()) {
            // When player.m_6144_() is true the focus is removed through the server; otherwise the
            // radial screen opens, and the open screen then stops this method at the screen check
            // on later ticks.
            if (player.m_6144_()) {
                TCNetwork.CHANNEL.sendToServer(new FocusChangePacket(hand, "REMOVE"));
            } else {
                mc.m_91152_(new FocusRadialScreen(hand, wand));
            }
        }
    }
}
