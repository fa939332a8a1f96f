/*
 * Gives the first player 3 temporary warp through the server's saved knowledge, then starts using
 * soap from the main hand and ticks the server. After 190 ticks both the server's record and the
 * client's display copy must still show 3. After 10 more ticks both must show 0 and the soap stack
 * must be empty. The wash therefore ends after tick 190 and by tick 200, and its result is sent on
 * to the client.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.client.ClientKnowledge;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;

/**
 * Soap held in use for its whole wash takes the player's temporary warp away and is used up; the
 * client's knowledge, which the sanity checker shows, follows.
 */
class SanitySoapTest {
    @Test
    void soapHeldThroughTheWashClearsTemporaryWarp() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData knowledge = KnowledgeSavedData.get(server);
        knowledge.update(player.m_20148_(), bound -> 0, next -> {
            next.setWarp(PlayerKnowledge.WarpKind.TEMPORARY, 3);
            return null;
        });
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.SANITY_SOAP.get()));
        // Starts the use; the wash then runs on server ticks while the item stays in use.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        // 190 ticks falls short of the wash, so nothing may change yet.
        for (int tick = 0; tick < 190; tick++) server.tick();
        assertEquals(3, knowledge.snapshot(player.m_20148_()).orElseThrow().warp(PlayerKnowledge.WarpKind.TEMPORARY),
                "nothing is washed before the wash is done");
        assertEquals(3, ClientKnowledge.displaySnapshot().orElseThrow().warp(PlayerKnowledge.WarpKind.TEMPORARY),
                "the client's knowledge, which the sanity checker shows, has the warp");
        // Ten more ticks, 200 in all, must be enough to finish the wash.
        for (int tick = 0; tick < 10; tick++) server.tick();
        assertEquals(0, knowledge.snapshot(player.m_20148_()).orElseThrow().warp(PlayerKnowledge.WarpKind.TEMPORARY));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the soap is used up");
        assertEquals(0, ClientKnowledge.displaySnapshot().orElseThrow().warp(PlayerKnowledge.WarpKind.TEMPORARY));
    }
}
