/*
 * Checks that the client's shield maximum and charge follow the server after one tick, once the
 * RUNIC_SHIELD attribute is set to 4 and RunicShieldEvents.equipmentChanged runs. The finally
 * block sets the attribute back to 0, runs the event again and ticks. The client maximum is then
 * expected to read 0.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import vellenix.content.RunicShieldEvents;
import vellenix.content.TCAttributes;

/** The shield's charge row on the client follows the server's shield through the charge packet. */
class ClientRunicShieldTest {
    @Test
    void clientSeesTheServersShieldMaximumAndCharge() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        player.m_21051_(TCAttributes.RUNIC_SHIELD.get()).m_22100_(4);
        RunicShieldEvents.equipmentChanged(player);
        try {
            // One tick carries the server's shield state to the client.
            server.tick();
            assertEquals(4, ClientRunicShield.maximum());
            // Charge is matched against whatever the server holds rather than a fixed number.
            assertEquals(RunicShieldEvents.state(player).charge(), ClientRunicShield.charge());
        } finally {
            player.m_21051_(TCAttributes.RUNIC_SHIELD.get()).m_22100_(0);
            RunicShieldEvents.equipmentChanged(player);
            server.tick();
        }
        assertEquals(0, ClientRunicShield.maximum());
    }
}
