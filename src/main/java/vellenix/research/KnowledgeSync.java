package vellenix.research;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import vellenix.network.TCNetwork;
import vellenix.research.sync.KnowledgeSnapshot;
import vellenix.research.sync.KnowledgeTransfer;

/**
 * Sends each player's knowledge to their client whenever it changed: at the end of every server
 * tick, or at once before a screen that shows it opens.
 */
public final class KnowledgeSync {
    /** What was last sent to a player: from which store, at which revision, under which sequence. */
    private record Sent(KnowledgeSavedData data, long revision, long sequence) {}

    /**
     * Keyed by the player object itself. A new ServerPlayer object for the same person starts
     * again from sequence 0.
     */
    private static final Map<ServerPlayer, Sent> SENT = new IdentityHashMap<>();

    private KnowledgeSync() {
    }

    public static void flushBeforeScreen(ServerPlayer player) {
        send(player);
    }

    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The online list is copied once for this tick. Players no longer in it are dropped from
        // SENT.
        List<ServerPlayer> players = List.copyOf(event.getServer().m_6846_().m_11314_());
        SENT.keySet().retainAll(players);
        for (ServerPlayer player : players) send(player);
    }

    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SENT.remove(player);
    }

    public static void stopped(ServerStoppedEvent event) {
        SENT.clear();
    }

    private static void send(ServerPlayer player) {
        KnowledgeSavedData data = KnowledgeSavedData.get(player.m_20194_());
        long revision = data.revision(player.m_20148_());
        Sent last = SENT.get(player);
        // Nothing is sent while the same store object is at the same revision. A different store
        // object resends even at an equal revision.
        if (last != null && last.data() == data && last.revision() == revision) return;
        Optional<PlayerKnowledge> knowledge = data.snapshot(player.m_20148_());
        // A player with no knowledge is neither sent nor recorded, so they are tried again next
        // tick.
        if (knowledge.isEmpty()) return;
        // The sequence rises by one with each send to the same player object.
        long sequence = last == null ? 0 : last.sequence() + 1;
        for (var frame : KnowledgeTransfer.frames(player.m_20148_(), sequence, KnowledgeSnapshot.capture(knowledge.get())))
            TCNetwork.send(player, frame);
        // Recorded only after every frame of the snapshot has been handed to the network.
        SENT.put(player, new Sent(data, revision, sequence));
    }
}
