/*
 * Drives an open research book through BookActionPacket dispatches: reading a tutorial, studying
 * primary research into a note, creative completion and listening to blocked research. The book is
 * opened by a hand interaction, and its session token is taken from a ResearchBookLifecycle
 * listener. Each action then goes to ResearchBookSessions.LIVE with a rising sequence number.
 * Knowledge is reset first so every key in play starts unfinished, and the config flag and
 * instabuild ability are restored in finally blocks.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import thaumcraft.api.research.ResearchBookLifecycle;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.content.ResearchNotesItem;
import vellenix.content.TCItems;
import vellenix.network.BookActionPacket;
import vellenix.network.BookResultPacket;

class ResearchBookActionsTest {
    /**
     * Pre-incremented in act, so the first packet carries 1 and each later packet carries a higher
     * number than the one before.
     */
    private static long sequence;

    @Test
    void tutorialsCreativeCompletionAndListeningGoThroughTheOpenBook() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        List<UUID> opened = new ArrayList<>();
        // The listener records every session token created; only the last one, from the book
        // opened below, is used.
        ResearchBookLifecycle.register((stage, who, token, detail) -> {
            if (stage == ResearchBookLifecycle.Stage.SESSION_CREATED) opened.add(token);
        });
        // Forgetting the five keys leaves them open to request, and 5 points each of alienis and
        // tenebrae are there for listening to spend.
        data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            for (String key : List.of("TUTORIAL_THAUMOMETER", "RESEARCHER1", "RESEARCHER2", "ELDRITCHMINOR", "CRUCIBLE"))
                knowledge.forgetResearch(key);
            knowledge.rememberResearch(ResearchGuidance.RESEARCH);
            for (String tag : List.of("alienis", "tenebrae")) knowledge.setPool(TCAspects.catalog().require(tag), 5);
            return null;
        });
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMONOMICON.get()));
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        UUID token = opened.get(opened.size() - 1);

        // A tutorial is done by reading it.
        assertEquals(BookResultPacket.Status.ACCEPTED, act(player, token, BookActionPacket.Action.REQUEST, "TUTORIAL_THAUMOMETER"));
        // Primary research is not bought but studied: the book hands out a note made from paper and ink.
        player.m_150109_().m_6836_(10, new ItemStack(Items.f_42516_));
        player.m_150109_().m_6836_(11, new ItemStack(TCItems.SCRIBING_TOOLS.get()));
        // Creating the note uses up the item in slot 10; a second request for CRUCIBLE reports the
        // existing note instead of making another.
        assertEquals(BookResultPacket.Status.NOTE_CREATED, act(player, token, BookActionPacket.Action.REQUEST, "CRUCIBLE"));
        assertTrue(player.m_150109_().m_8020_(10).m_41619_());
        assertEquals(BookResultPacket.Status.NOTE_EXISTING, act(player, token, BookActionPacket.Action.REQUEST, "CRUCIBLE"));
        // Every research note and the scribing tools in slot 11 are cleared before the creative
        // and listening steps.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++)
            if (player.m_150109_().m_8020_(slot).m_41720_() instanceof ResearchNotesItem
                    || slot == 11) player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                // Creative completion takes instabuild, and then completes the parents too.
        assertEquals(BookResultPacket.Status.DENIED, act(player, token, BookActionPacket.Action.CREATIVE_COMPLETE, "RESEARCHER2"));
        player.m_150110_().f_35937_ = true;
        try {
            // The finally block turns instabuild off again, so a failed assert does not leave the
            // player with it.
            assertEquals(BookResultPacket.Status.ACCEPTED, act(player, token, BookActionPacket.Action.CREATIVE_COMPLETE, "RESEARCHER2"));
        } finally {
            player.m_150110_().f_35937_ = false;
        }
        // Listening to blocked research pays one point of each cost aspect and remembers one way on;
        // while that way is open, listening again is refused.
        TCConfig.SERVER.revival.listeningGuidance.set(true);
        try {
            // The one accepted listen takes alienis from 5 to 4, which is checked after the block,
            // and records an ELDRITCHMINOR entry in guidance.
            assertEquals(BookResultPacket.Status.ACCEPTED, act(player, token, BookActionPacket.Action.LISTEN, "ELDRITCHMINOR"));
            assertEquals(BookResultPacket.Status.REJECTED, act(player, token, BookActionPacket.Action.LISTEN, "ELDRITCHMINOR"));
        } finally {
            TCConfig.SERVER.revival.listeningGuidance.set(false);
        }
        PlayerKnowledge after = data.snapshot(player.m_20148_()).orElseThrow();
        for (String key : List.of("TUTORIAL_THAUMOMETER", "RESEARCHER1", "RESEARCHER2"))
            assertTrue(ResearchCatalogs.rules().completed(after, key), key);
        assertTrue(after.guidance().containsKey("ELDRITCHMINOR"));
        assertEquals(4, after.poolAmount(TCAspects.catalog().require("alienis")));
        // Closing the session keeps this book's session out of the live registry for anything that
        // runs later.
        ResearchBookSessions.LIVE.close(player);
    }

    private static BookResultPacket.Status act(ServerPlayer player, UUID token, BookActionPacket.Action action, String key) {
        // Builds a packet with the next sequence and dispatches it straight to the live sessions,
        // without the network channel, returning only the status.
        return new BookActionPacket(token, ++sequence, action, key).dispatch(player, ResearchBookSessions.LIVE).status();
    }
}
