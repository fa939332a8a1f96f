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
import org.junit.jupiter.api.Test;

import thaumcraft.api.research.ResearchBookLifecycle;
import vellenix.aspect.TCAspects;
import vellenix.content.TCItems;
import vellenix.network.BookActionPacket;
import vellenix.network.BookRecipeRequest;
import vellenix.network.BookResultPacket;
import vellenix.network.TCNetwork;

class ResearchBookTest {
    @Test
    void theBookOpensFromItsItemAndItsSessionBuysResearch() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        UUID id = player.m_20148_();
        List<UUID> opened = new ArrayList<>();
        ResearchBookLifecycle.register((stage, who, token, detail) -> {
            if (stage == ResearchBookLifecycle.Stage.SESSION_CREATED) opened.add(token);
        });
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        var cognitio = TCAspects.catalog().require("cognitio");
        data.update(id, player.m_217043_()::m_188503_, knowledge -> {
            knowledge.setPool(cognitio, 10);
            knowledge.forgetResearch("RESEARCHER1");
            return null;
        });
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMONOMICON.get()));
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        UUID token = opened.get(opened.size() - 1);

        // The client's request goes through the channel to the book's session.
        TCNetwork.CHANNEL.sendToServer(new BookActionPacket(token, 1, BookActionPacket.Action.REQUEST, "RESEARCHER1"));
        PlayerKnowledge bought = data.snapshot(id).orElseThrow();
        assertTrue(ResearchCatalogs.rules().completed(bought, "RESEARCHER1"));
        assertEquals(7, bought.poolAmount(cognitio));

        // A replayed sequence is refused, and a book no longer held closes on the next tick.
        assertEquals(BookResultPacket.Status.DENIED, new BookActionPacket(token, 1, BookActionPacket.Action.REQUEST,
                "RESEARCHER2").dispatch(player, ResearchBookSessions.LIVE).status());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        server.tick();
        assertEquals(BookResultPacket.Status.CLOSED, new BookActionPacket(token, 2, BookActionPacket.Action.REQUEST,
                "RESEARCHER2").dispatch(player, ResearchBookSessions.LIVE).status());

        // A book anywhere in the inventory opens at a research asked for from a recipe: a new session
        // now answers, one that does not know the old token.
        player.m_150109_().m_6836_(9, new ItemStack(TCItems.THAUMONOMICON.get()));
        TCNetwork.CHANNEL.sendToServer(new BookRecipeRequest("RESEARCHER2"));
        BookResultPacket stale = new BookActionPacket(token, 3, BookActionPacket.Action.REQUEST, "RESEARCHER2")
                .dispatch(player, ResearchBookSessions.LIVE);
        assertEquals(List.of(BookResultPacket.Status.DENIED, "token"), List.of(stale.status(), stale.message()));
        player.m_150109_().m_6836_(9, ItemStack.f_41583_);
        ResearchBookSessions.LIVE.close(player);
    }
}
