package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import vellenix.network.ResearchDefinitionsPacket;
import vellenix.network.TCNetwork;

class ResearchDefinitionsSyncTest {
    @Test
    void theClientTakesThePublishedDefinitionsAndRefusesBrokenOnesWhole() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        JsonObject published = ResearchDefinitions.server().json();
        assertTrue(ResearchDefinitions.server().catalog().find("RESEARCHER1").isPresent());
        TCNetwork.send(player, new ResearchDefinitionsPacket(published));

        JsonObject broken = published.deepCopy();
        JsonObject row = broken.getAsJsonArray("categories").get(0).getAsJsonObject()
                .getAsJsonArray("research").get(0).getAsJsonObject();
        JsonArray parents = new JsonArray();
        parents.add("NO_SUCH_RESEARCH");
        row.add("parents", parents);
        assertThrows(IllegalArgumentException.class, () -> TCNetwork.send(player, new ResearchDefinitionsPacket(broken)));
    }
}
