/*
 * Keeps a single research book session on the client. open accepts a BookOpenPacket only when it
 * arrives over the live connection; openAccepted then stores that connection and the token in the
 * shared BookClientState, builds navigation from the bundled catalogs and pages, restores the
 * saved position and shows a ResearchBrowserScreen. request, listen and creative turn a key into a
 * BookActionPacket through the same state and send it to the server, while receive and takeResult
 * carry the replies back. Every outgoing path first re-checks the stored connection with current,
 * so once the connection changes these calls return false or empty. close and the logout handler
 * drop both the connection and the state.
 */
package vellenix.client;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

import vellenix.config.TCConfig;
import vellenix.content.TCSounds;
import vellenix.network.BookActionPacket;
import vellenix.network.BookOpenPacket;
import vellenix.network.BookResultPacket;
import vellenix.network.TCNetwork;
import vellenix.research.BookClientState;
import vellenix.research.BookLocationStore;
import vellenix.research.ResearchBookNavigation;
import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchBrowserLayout;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinitions;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPages;

import thaumcraft.api.research.ResearchBookLifecycle;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientBookSession {
    /**
     * The connection the current session was opened on; it is set in openAccepted and nulled in
     * clear. Every send checks it with current, so a session never sends over a later connection.
     */
    private static Connection connection;
    /**
     * Holds the open token, the pending requests and the results for the whole client; it is
     * shared by every static method here.
     */
    private static final BookClientState STATE = new BookClientState();
    private ClientBookSession() {}

    /**
     * Each stage is reported to ResearchBookLifecycle against the packet token. A packet from a
     * connection that is not current is rejected before any state changes. A RuntimeException
     * while opening is reported as FAILED and then rethrown, so the caller still sees it.
     */
    public static void open(BookOpenPacket packet, Connection source) {
        ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.PACKET_RECEIVED, null,
                packet.token(), "received");
        if (!current(source)) {
            ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.REJECTED, null,
                    packet.token(), "stale connection");
            return;
        }
        try { openAccepted(packet, source); } catch (RuntimeException failure) {
            ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.FAILED, null,
                    packet.token(), failure.toString());
            throw failure;
        }
        // The screen is read after openAccepted has run, so the log shows which screen ended up
        // shown and whether a session is now active.
        var screen = Minecraft.m_91087_().f_91080_;
        ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.SCREEN_CREATED, null,
                packet.token(), "active=" + active() + ", screen="
                + (screen == null ? "null" : screen.getClass().getName()));
    }

    private static void openAccepted(BookOpenPacket packet, Connection source) {
        // The connection and token are stored first, so token() and active() already report the
        // new session while the screen is being built.
        connection = source;
        STATE.open(packet.token());
        // The last argument is a supplier that is evaluated on each call: it is true only while a
        // player exists and its m_150110_().f_35937_ flag is set, the same flag that creative
        // checks.
        ResearchBookNavigation navigation = new ResearchBookNavigation(new ResearchBrowser(
                ResearchCatalogs.bundled(), ResearchCatalogs::enabled,
                () -> Minecraft.m_91087_().f_91074_ != null
                        && Minecraft.m_91087_().f_91074_.m_150110_().f_35937_),
                ResearchPages.bundled());
        var window = Minecraft.m_91087_().m_91268_();
        ResearchBrowserLayout layout = ResearchBrowserLayout.of(
                window.m_85445_(), window.m_85446_(),
                TCConfig.CLIENT.maximumResearchBrowser.get());
        navigation.viewport(layout.viewportWidth(), layout.viewportHeight());
        // Knowledge is applied only when a snapshot has been synced; before that the book opens
        // without it. Aspects are re-keyed by tag, and LinkedHashMap keeps the snapshot's order.
        ClientKnowledge.displaySnapshot().ifPresent(knowledge -> {
            LinkedHashMap<String, Integer> discovered = new LinkedHashMap<>();
            knowledge.knownAspects().forEach((aspect, amount) -> discovered.put(aspect.tag(), amount));
            navigation.refresh(knowledge, discovered,
                    TCConfig.SERVER.researchDifficulty.get());
        });
        // If the load fails, only a warning is logged and the book stays at the position
        // navigation starts with.
        try {
            locations().load(locationKey()).ifPresent(navigation::restoreLocation);
        } catch (IOException error) {
            LoggerFactory.getLogger(ClientBookSession.class).warn(
                    "Cannot load book location", error);
        }
        // The reader asks ResearchCraftingArtwork to draw each page first. A page it does not draw
        // is allowed only if it is an IMAGE page; any other type throws IllegalArgumentException
        // when it is drawn.
        Minecraft.m_91087_().m_91152_(new ResearchBrowserScreen(packet.token(), navigation,
                (tree, nav) -> new ResearchReaderScreen(tree, nav, (reader, graphics, page, side, x, y,
                        mx, my) -> {
                    if (!ResearchCraftingArtwork.draw(reader, graphics, page, side, x, y, mx, my)
                            && page.type() != ResearchPage.Type.IMAGE) {
                        throw new IllegalArgumentException(
                                "Unsupported book page " + page.type());
                    }
                })));
        // The browser jumps to a research entry only when the packet names one and the screen just
        // set really is a ResearchBrowserScreen.
        if (!packet.research().isEmpty()
                && Minecraft.m_91087_().f_91080_ instanceof ResearchBrowserScreen tree) {
            tree.locateRecipe(packet.research());
        }
        var player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5496_(TCSounds.PAGE.get(), 1F, 1F);
        }
    }

    /**
     * Sends for the token of the open session; returns false when no session is live.
     */
    public static boolean request(String key) {
        return token().map(owner -> request(owner, key)).orElse(false);
    }

    /**
     * A new store is made on each call. It points at config/thaumcraft/book-locations.json,
     * resolved under the directory in f_91069_.
     */
    private static BookLocationStore locations() {
        return new BookLocationStore(Minecraft.m_91087_().f_91069_.toPath()
                .resolve("config/thaumcraft/book-locations.json"));
    }

    // Saved book positions are keyed per world (or server) and per player.
    private static String locationKey() {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer local = mc.m_91092_();
        ServerData remote = mc.m_91089_();
        // On an integrated server, the world part is the save folder's absolute, normalized path.
        // Otherwise it is the ServerData f_105363_ value, or the constant "local-network" when
        // neither exists. Keys look like "<world>#<player UUID>". f_91074_ must be non-null here:
        // remember checks this, and open only gets here after current has seen a player.
        String world = local != null
                ? local.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize().toString()
                : remote != null ? remote.f_105363_ : "local-network";
        return world + '#' + mc.f_91074_.m_20148_();
    }

    /**
     * Does nothing without a player, and a failed save is only logged, so closing the book never
     * fails because of this file.
     */
    public static void remember(ResearchBookNavigation navigation) {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        try {
            locations().save(locationKey(), navigation.location());
        } catch (IOException error) {
            LoggerFactory.getLogger(ClientBookSession.class).warn("Cannot save book location",
                    error);
        }
    }

    /**
     * Returns true only if STATE produced a packet, which is then sent. An empty result from STATE
     * means nothing is sent.
     */
    public static boolean request(UUID owner, String key) {
        if (!current(connection)) {
            return false;
        }
        Optional<BookActionPacket> packet = STATE.request(owner, key);
        packet.ifPresent(TCNetwork.CHANNEL::sendToServer);
        return packet.isPresent();
    }

    /**
     * Works the same way as request, but asks STATE for a LISTEN action.
     */
    public static boolean listen(UUID owner, String key) {
        if (!current(connection)) {
            return false;
        }
        Optional<BookActionPacket> packet = STATE.request(owner, key, BookActionPacket.Action.LISTEN);
        packet.ifPresent(TCNetwork.CHANNEL::sendToServer);
        return packet.isPresent();
    }

    public static boolean creative(UUID owner, String key) {
        // Also requires the player's m_150110_().f_35937_ flag. This line assumes a player exists,
        // which current has already checked.
        if (!current(connection) || !Minecraft.m_91087_().f_91074_.m_150110_().f_35937_) {
            return false;
        }
        Optional<BookActionPacket> packet = STATE.request(owner, key,
                BookActionPacket.Action.CREATIVE_COMPLETE);
        packet.ifPresent(TCNetwork.CHANNEL::sendToServer);
        return packet.isPresent();
    }

    public static void receive(BookResultPacket packet, Connection source) {
        // Results must come over the live connection and over the one the session was opened on;
        // all others are dropped without notice.
        if (current(source) && source == connection) {
            STATE.receive(packet);
        }
    }

    /**
     * Not gated on the connection, so a result already stored can still be taken after the session
     * has gone stale.
     */
    public static Optional<BookResultPacket> takeResult(UUID owner) {
        return STATE.takeResult(owner);
    }

    public static Optional<UUID> token() {
        // Returns empty once the connection is stale, even if STATE still holds a token.
        return current(connection) ? STATE.token() : Optional.empty();
    }

    public static boolean active() {
        return token().isPresent();
    }

    public static boolean active(UUID owner) {
        return current(connection) && STATE.active(owner);
    }

    public static boolean waiting() {
        return STATE.waiting();
    }

    /**
     * Sends a close for the live token, if any, and then clears the state in every case.
     */
    public static void close() {
        token().ifPresent(ClientBookSession::close);
        clear();
    }

    /**
     * The close packet is sent only over a live connection. The CLOSED stage is always reported,
     * and the state is not cleared here.
     */
    public static void close(UUID owner) {
        if (current(connection)) {
            STATE.close(owner).ifPresent(TCNetwork.CHANNEL::sendToServer);
        }
        ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.CLOSED, null,
                owner, "client closed");
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        // The book's definitions were the server's; the next server sends its own.
        ResearchDefinitions.clearClient();
    }

    private static void clear() {
        connection = null;
        STATE.clear();
    }

    // True only for the live connection of the player currently in game.
    private static boolean current(Connection source) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The source must be non-null and report m_129536_ true, a player must exist, and it must
        // be the very object that m_91403_().m_104910_() returns.
        return source != null && source.m_129536_() && minecraft.f_91074_ != null
                && minecraft.m_91403_() != null
                && minecraft.m_91403_().m_104910_() == source;
    }
}
