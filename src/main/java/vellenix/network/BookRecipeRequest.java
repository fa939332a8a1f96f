/*
 * Handles a client asking to open the research book at a given entry. After checking the player
 * and that the entry exists in the catalog, it finds an inventory slot holding a ThaumonomiconItem
 * and replaces the player's book session with a fresh ServerResearchBook. It then flushes
 * knowledge sync and sends BookOpenPacket with the new session token.
 */
package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import vellenix.config.TCConfig;
import vellenix.content.ThaumonomiconItem;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.KnowledgeSync;
import vellenix.research.ResearchBookSessions;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ServerResearchBook;

public record BookRecipeRequest(String research) {
    public void encode(FriendlyByteBuf b) { b.m_130072_(research, 128); }

    public static BookRecipeRequest decode(FriendlyByteBuf b) { return new BookRecipeRequest(b.m_130136_(128)); }

    public void handle(ServerPlayer player) {
        if (player == null || !player.m_6084_() || player.m_5833_() || ResearchCatalogs.catalog().find(research).isEmpty()) return;
        int slot = -1;
        // The first matching slot wins; with no book in the inventory the request is ignored.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (player.m_150109_().m_8020_(i).m_41720_() instanceof ThaumonomiconItem) {
            slot = i;
            break;
        }
        if (slot < 0) return;
        player.m_6915_();
        final int bookSlot = slot;
        // The session's settings come through their own supplier, so config values are read when
        // that supplier is called, not fixed at this point.
        var opening = ResearchBookSessions.LIVE.replace(player, () -> new ServerResearchBook(
            player, bookSlot, s -> s.m_41720_() instanceof ThaumonomiconItem, KnowledgeSavedData.get(player.f_8924_),
            () -> new ServerResearchBook.Settings(
                TCConfig.SERVER.researchDifficulty.get(), TCConfig.SERVER.allowCheatSheet.get(),
                TCConfig.SERVER.disableWarp.get())));
        // The flush runs before the open packet goes out; keep this order if steps are added
        // between them.
        KnowledgeSync.flushBeforeScreen(player);
        TCNetwork.send(player, new BookOpenPacket(opening.token(), research));
    }
}
