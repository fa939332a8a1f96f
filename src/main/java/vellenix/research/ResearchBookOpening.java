/*
 * Starts a research-book session for a player and reports each stage to ResearchBookLifecycle. It
 * registers a new ServerResearchBook through ResearchBookSessions.LIVE.replace, flushes knowledge
 * synchronisation, then sends a BookOpenPacket carrying the session token. If any step throws a
 * RuntimeException, the failure is reported, the session created here is closed by its token, and
 * the exception is rethrown.
 */
package vellenix.research;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.config.TCConfig;
import vellenix.network.BookOpenPacket;
import vellenix.network.TCNetwork;

import thaumcraft.api.research.ResearchBookLifecycle;

/** Opens a server research-book session and tells the client to show the book. */
public class ResearchBookOpening {
    private ResearchBookOpening() {}

    public static ServerResearchBook open(ServerPlayer player, InteractionHand hand,
            Predicate<ItemStack> book, Predicate<ItemStack> cheat) {
        ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.SERVER_ATTEMPT,
                player.m_20148_(), null, "entered");
        // Declared outside the try so the failure path knows whether a session exists; it stays
        // null if replace itself throws.
        ServerResearchBook opening = null;

        try {
            opening = ResearchBookSessions.LIVE.replace(player,
                    () -> new ServerResearchBook(player, hand, book, cheat,
                            KnowledgeSavedData.get(player.m_20194_()),
                            () -> new ServerResearchBook.Settings(
                                    TCConfig.SERVER.researchDifficulty.get(),
                                    TCConfig.SERVER.allowCheatSheet.get(),
                                    TCConfig.SERVER.disableWarp.get())));
            ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.SESSION_CREATED,
                    player.m_20148_(), opening.token(), "session created");

            // Knowledge is synchronized before the open packet is sent.
            KnowledgeSync.flushBeforeScreen(player);
            ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.SYNC_SENT,
                    player.m_20148_(), opening.token(), "knowledge synchronized");
            TCNetwork.send(player, new BookOpenPacket(opening.token()));
            return opening;
        } catch (RuntimeException failure) {
            ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.FAILED,
                    player.m_20148_(), opening == null ? null : opening.token(),
                    failure.toString());
            // Only a session created by this call is closed, identified by its token.
            if (opening != null) ResearchBookSessions.LIVE.close(player, opening.token());
            throw failure;
        }
    }
}
