/*
 * Covers moving a player's knowledge from server to client. A change made through
 * KnowledgeSavedData reaches ClientKnowledge only after a server tick. A snapshot is split into
 * numbered frames that a Receiver rebuilds, and the Receiver is bound to one player and checks
 * each frame's snapshot number and part order. Frames must therefore arrive in order, and a
 * snapshot already accepted cannot be fed again.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.client.ClientKnowledge;
import vellenix.research.sync.KnowledgeSnapshot;
import vellenix.research.sync.KnowledgeTransfer;

class KnowledgeTransferTest {
    @Test
    void aChangeOnTheServerReachesTheClientsKnowledgeAtTheEndOfTheTick() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> knowledge.rememberResearch("SYNCED_MARKER"));
        // Before the tick, the client may have no snapshot or one without the marker; both count
        // as not yet synced.
        assertFalse(ClientKnowledge.snapshot().map(k -> k.researchMarkers().contains("SYNCED_MARKER")).orElse(false));
        server.tick();
        assertTrue(ClientKnowledge.snapshot().orElseThrow().researchMarkers().contains("SYNCED_MARKER"));
    }

    @Test
    void aLargeSnapshotCrossesInOrderedFramesAndComesBackWhole() {
        Main.boot();
        PlayerKnowledge knowledge = new PlayerKnowledge(TCAspects.catalog());
        knowledge.setPool(TCAspects.catalog().require("ignis"), 12);
        // 700 research keys make the snapshot span more than one frame, and the test expects
        // exactly 2.
        for (int i = 0; i < 700; i++) knowledge.rememberResearch("KEY" + i);
        knowledge.rememberGuidance("RESEARCHER2", "v2:3:RESEARCHER1");
        UUID player = UUID.randomUUID();
        // The second argument is the snapshot number: 0 here and 1 for the later capture.
        List<KnowledgeTransfer.Frame> frames = KnowledgeTransfer.frames(player, 0, KnowledgeSnapshot.capture(knowledge));
        assertEquals(2, frames.size());

        KnowledgeTransfer.Receiver receiver = new KnowledgeTransfer.Receiver(player);
        // accept returns false while parts are still missing and true once the last part completes
        // the snapshot.
        assertFalse(receiver.accept(wire(frames.get(0))));
        assertTrue(receiver.accept(wire(frames.get(1))));
        PlayerKnowledge received = receiver.snapshot().orElseThrow().toKnowledge(TCAspects.catalog());
        assertEquals(knowledge.researchMarkers(), received.researchMarkers());
        assertEquals(knowledge.knownAspects(), received.knownAspects());
        assertEquals(knowledge.guidance(), received.guidance());

        // A replayed snapshot, a part out of order and another player's frame are all refused.
        assertThrows(IllegalArgumentException.class, () -> receiver.accept(frames.get(0)));
        List<KnowledgeTransfer.Frame> next = KnowledgeTransfer.frames(player, 1, KnowledgeSnapshot.capture(knowledge));
        // Part 1 of snapshot 1 arriving without its part 0 is out of order.
        assertThrows(IllegalArgumentException.class, () -> receiver.accept(next.get(1)));
        // A fresh Receiver bound to a random id refuses a frame addressed to another player.
        assertThrows(IllegalArgumentException.class, () -> new KnowledgeTransfer.Receiver(UUID.randomUUID()).accept(next.get(0)));
    }

    /**
     * Round-trips a frame through a FriendlyByteBuf so that encode and decode are checked along
     * with reassembly.
     */
    private static KnowledgeTransfer.Frame wire(KnowledgeTransfer.Frame frame) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        frame.encode(buffer);
        return KnowledgeTransfer.Frame.decode(buffer);
    }
}
