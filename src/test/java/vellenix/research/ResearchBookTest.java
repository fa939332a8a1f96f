/*
 * Runs the research book and the research catalog end to end on a booted server. The first test
 * opens the book from the held item and buys research through the network channel. It then checks
 * replayed sequences, closing when the book leaves the hand, and reopening from a recipe request.
 * The second collects every research key named by the generated recipes plus a fixed list,
 * completes them all with discovery items in dependency order for a fake player, and then forms
 * the infusion altar and the infernal furnace with a wand.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import org.junit.jupiter.api.Test;

import thaumcraft.api.research.ResearchBookLifecycle;
import vellenix.aspect.TCAspects;
import vellenix.content.CastingWandItem;
import vellenix.content.InfernalFurnaceStructure;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;
import vellenix.content.WandParts;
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
        // The pool starts at 10 cognitio and RESEARCHER1 is forgotten; the buy below leaves 7, so
        // RESEARCHER1 costs 3 cognitio here (10 - 3 = 7).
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
        // Knowledge is read right after the send, so the request must be handled within
        // sendToServer.
        PlayerKnowledge bought = data.snapshot(id).orElseThrow();
        assertTrue(ResearchCatalogs.rules().completed(bought, "RESEARCHER1"));
        assertEquals(7, bought.poolAmount(cognitio));

        // A replayed sequence is refused, and a book no longer held closes on the next tick.
        assertEquals(BookResultPacket.Status.DENIED, new BookActionPacket(token, 1, BookActionPacket.Action.REQUEST,
                "RESEARCHER2").dispatch(player, ResearchBookSessions.LIVE).status());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Emptying the hand and ticking once closes the session, so sequence 2 is then answered
        // CLOSED rather than DENIED.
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
        // The book is removed and the session closed so nothing from this test carries over.
        player.m_150109_().m_6836_(9, ItemStack.f_41583_);
        ResearchBookSessions.LIVE.close(player);
    }

    /**
     * Each research the shipped recipes or the code's checks name is in the catalog and completes
     * from its discovery once its parents have; the altar and the infernal furnace then form for
     * that player.
     */
    @Test
    void everyNamedResearchCompletesFromItsDiscoveryAndTheAltarAndFurnaceFormAfter() throws IOException {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Scholar"));
        // The TreeSet drops duplicates when a recipe names a key already listed and keeps rounds
        // in sorted order.
        Set<String> left = new TreeSet<>(List.of("INFUSION", "INFUSIONENCHANTMENT", "INFERNALFURNACE", "THAUMATORIUM",
                "ADVALCHEMYFURNACE", "NODEJAR", "MIRROR", "MIRRORHAND", "MIRRORESSENTIA", "FOCUSWARDING", "WARDEDARCANA",
                "SCEPTRE", "ROD_greatwood", "ROD_greatwood_staff", "ROD_silverwood", "CAP_gold", "RESEARCHER1", "RESEARCHER2",
                "RESEARCHDUPE", "ELDRITCHMINOR", "ELDRITCHMAJOR", "CRIMSON", "ENTEROUTER"));
        // The path is resolved against the working directory, so the walk finds the recipes only
        // when run from the project root.
        try (var files = Files.walk(Path.of("src/generated/resources/data/thaumcraft/recipes"))) {
            // Files.walk also yields directories; only regular files are parsed, and a recipe
            // without a research field adds nothing.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                var recipe = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                if (recipe.has("research")) left.add(recipe.get("research").getAsString());
            }
        }
        // Each key goes through the catalog's require before any completion is tried.
        left.forEach(ResearchCatalogs.catalog()::require);
        // Rounds of discoveries used until a round completes nothing more: parents come first.
        for (boolean progress = true; progress; ) {
            progress = false;
            // Iterating a copy lets keys leave left during the round. A key whose parents are
            // still open leaves its discovery unused and waits for a later round. A key that can
            // never complete stays in left once a round removes nothing, and the assert then
            // fails.
            for (String key : List.copyOf(left)) {
                ItemStack discovery = new ItemStack(TCItems.DISCOVERY.get());
                ResearchNoteNbt.write(discovery.m_41784_(), new ResearchNote(key, 0, true, 0, Map.of()));
                player.m_21008_(InteractionHand.MAIN_HAND, discovery);
                discovery.m_41682_(level, player, InteractionHand.MAIN_HAND);
                // An emptied stack means the discovery was used up, and left.remove then returns
                // true to keep the rounds going.
                if (discovery.m_41619_()) progress = left.remove(key);
            }
        }
        assertEquals(Set.of(), left);

        // A silverwood rod and gold cap wand created with the last flag true, held for both
        // structures.
        var wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        BlockPos altar = new BlockPos(8300, 70, 8000);
        // Stone-brick columns two high stand at the four corners of a 3 by 3 footprint (offsets 0
        // and 2), with a pedestal at the centre and the matrix two blocks above it.
        for (int x : new int[] {0, 2}) for (int z : new int[] {0, 2}) for (int y = 0; y < 2; y++)
            level.m_7731_(altar.m_7918_(x, y, z), TCArcane.ARCANE_STONE_BRICKS.get().m_49966_(), 3);
        level.m_7731_(altar.m_7918_(1, 0, 1), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 3);
        BlockPos matrix = altar.m_7918_(1, 2, 1);
        level.m_7731_(matrix, TCArcane.INFUSION_MATRIX.get().m_49966_(), 3);
        player.m_20219_(matrix.m_252807_());
        // The player stands at the matrix, and the wand is used on the matrix's top face.
        wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(matrix.m_252807_(), Direction.UP, matrix, false)));
        // Forming turns the corner block at altar into an infusion pillar.
        assertTrue(level.m_8055_(altar).m_60713_(TCArcane.INFUSION_PILLAR.get()));

        // Builds a 3 by 3 by 3 cube whose blocks come from InfernalFurnaceStructure.material, plus
        // Blocks.f_50183_ at offset (2, 1, 1), which the wand then hits on its east face.
        BlockPos furnace = new BlockPos(8400, 70, 8000), outlet = furnace.m_7918_(2, 1, 1);
        for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++)
            level.m_7731_(furnace.m_7918_(x, y, z), InfernalFurnaceStructure.material(x, y, z).m_49966_(), 3);
        level.m_7731_(outlet, Blocks.f_50183_.m_49966_(), 3);
        player.m_20219_(furnace.m_252807_());
        wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(outlet), Direction.EAST, outlet, false)));
        // Forming puts the infernal furnace block at the cube's centre, offset (1, 1, 1).
        assertTrue(level.m_8055_(furnace.m_7918_(1, 1, 1)).m_60713_(TCArcane.INFERNAL_FURNACE.get()));
    }
}
