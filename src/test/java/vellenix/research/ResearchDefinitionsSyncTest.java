/*
 * Checks on a booted server that a research definitions packet sent to a player goes through
 * unchanged. It also checks that a copy naming a parent no research has makes the send throw
 * IllegalArgumentException. A second test follows the static field client of ResearchDefinitions
 * through a leave and logout, where it must become null. It then follows it through a login,
 * datapack sync, join and one server tick, after which it must be set again.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

import vellenix.network.ResearchDefinitionsPacket;
import vellenix.network.TCNetwork;

class ResearchDefinitionsSyncTest {
    @Test
    void theClientTakesThePublishedDefinitionsAndRefusesBrokenOnesWhole() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        JsonObject published = ResearchDefinitions.server().json();
        // Checking that RESEARCHER1 is in the catalog first means an empty definition set cannot
        // pass as a successful send.
        assertTrue(ResearchDefinitions.server().catalog().find("RESEARCHER1").isPresent());
        TCNetwork.send(player, new ResearchDefinitionsPacket(published));

        // The copy is deep, so the parent added below leaves the published object, already sent,
        // untouched.
        JsonObject broken = published.deepCopy();
        // Takes the first research row of the first category; the test fails here if the published
        // JSON has no categories or an empty research array.
        JsonObject row = broken.getAsJsonArray("categories").get(0).getAsJsonObject()
                .getAsJsonArray("research").get(0).getAsJsonObject();
        JsonArray parents = new JsonArray();
        parents.add("NO_SUCH_RESEARCH");
        // JsonObject.add replaces any parents array the row had, so the row names only the unknown
        // parent.
        row.add("parents", parents);
        assertThrows(IllegalArgumentException.class, () -> TCNetwork.send(player, new ResearchDefinitionsPacket(broken)));
    }

    @Test
    void theClientForgetsTheServersDefinitionsWhenItLeavesAndTakesThemAgainOnItsNextLogin() throws Exception {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // The host's client reads the server's side (one thread), so the synced copy is looked at directly.
        Field client = ResearchDefinitions.class.getDeclaredField("client");
        // The field is private, so access is opened first; get(null) works only because the field
        // is static.
        client.setAccessible(true);
        assertNotNull(client.get(null));

        // The player logs out and back in, as the game does it.
        Minecraft.m_91087_().leave();
        // Both leave and the logout event run before the null check, so this test does not tell
        // which of them clears the field.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertNull(client.get(null));
        // The field only has to be set again once login, datapack sync, join and one tick have all
        // run, in that order.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), player));
        Minecraft.m_91087_().join(player);
        server.tick();
        assertNotNull(client.get(null));
    }
}
