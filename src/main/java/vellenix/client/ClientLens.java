/*
 * Keeps the last LensPacket from the live connection and passes it to ScannerViews.hint only while
 * the player's current dimension matches the one it names. Logging out forgets it.
 */
package vellenix.client;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.network.LensPacket;

import thaumcraft.api.research.ScannerViews;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientLens {
    private static LensPacket packet;
    private ClientLens() {}

    public static void receive(LensPacket incoming, Connection source) {
        Minecraft mc = Minecraft.m_91087_();
        // Packets are accepted only while a player exists and only from the handler's connection
        // when it reports m_129536_; others are dropped and the previous packet is kept.
        if (mc.f_91074_ == null || mc.m_91403_() == null
                || mc.m_91403_().m_104910_() != source || !source.m_129536_()) return;
        packet = incoming;
    }

    // The last hint is shown only while the player is in the dimension it was sent for.
    public static Optional<LensPacket> display() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // ScannerViews.hint is always called; it gets empty when there is no level, no packet, or
        // a different dimension.
        return ScannerViews.hint(Minecraft.m_91087_().f_91074_,
                level != null && packet != null && level.m_46472_().m_135782_().equals(packet.dimension())
                        ? Optional.of(packet) : Optional.empty());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { packet = null; }
}
