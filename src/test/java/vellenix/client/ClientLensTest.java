/*
 * Checks that the client lens display keeps only the most recent LensPacket and shows it only for
 * the dimension that packet names. A packet for the player's current dimension makes the display
 * present. A later packet naming the nether empties it, so the earlier hint is not kept.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import vellenix.network.LensPacket;
import vellenix.network.TCNetwork;

class ClientLensTest {
    @Test
    void theLastLensHintShowsOnlyInTheDimensionItWasSentFor() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ResourceLocation here = player.m_9236_().m_46472_().m_135782_();
        TCNetwork.send(player, new LensPacket(here));
        // The packet takes effect on the client without a server tick in between.
        assertEquals(here, ClientLens.display().orElseThrow().dimension());
        TCNetwork.send(player, new LensPacket(ResourceLocation.parse("minecraft:the_nether")));
        assertTrue(ClientLens.display().isEmpty());
    }
}
