/*
 * Sends an add-on effect packet twice and checks which one shows. The first names the nether and
 * must leave no mote at its start point. The second names the player's own dimension and must
 * leave one mote with the packet's end point and colour.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import vellenix.network.LegacyEffectPacket;
import vellenix.network.TCNetwork;

/** An add-on's effect packet reaches the client's effects, only for the dimension the client shows. */
class LegacyAddonEffectsTest {
    @Test
    void essentiaEffectFliesIntoTheMatrixOnlyInTheShownDimension() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Vec3 from = new Vec3(1, 70, 1), to = new Vec3(4, 71, 1);
        // The test relies on the player not being in the nether, so this packet must add no mote.
        TCNetwork.send(player, new LegacyEffectPacket(ResourceLocation.parse("minecraft:the_nether"), "essentia",
                from, to, 1, 0x00FF00, 1, 20, 0, 0));
        assertTrue(InfusionIntakeEffects.motes().stream().noneMatch(mote -> mote.from().equals(from)));
        TCNetwork.send(player, new LegacyEffectPacket(player.m_9236_().m_46472_().m_135782_(), "essentia",
                from, to, 1, 0x00FF00, 1, 20, 0, 0));
        // The start point picks out this mote, since other motes may already be listed.
        var mote = InfusionIntakeEffects.motes().stream().filter(m -> m.from().equals(from)).findFirst().orElseThrow();
        assertEquals(to, mote.to());
        assertEquals(0x00FF00, mote.color());
    }
}
