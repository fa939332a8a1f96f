/*
 * Runs one research flow end to end on the booted server and its client. The first player's
 * knowledge is seeded with terra and ordo pools of 5 and THAUMIUM forgotten; the table item is
 * placed on a stone floor, the extension is used to open ResearchTableMenu, and scribing tools and
 * a prepared THAUMIUM note go in by shift-click. The client ResearchTableScreen is then clicked at
 * fixed offsets from its centred 256-square area to combine vitreus and fill the note, after which
 * the discovery from menu slot 1 is used to learn THAUMIUM. The finally block closes the screen
 * and menu, clears the inventory, removes the blocks and moves the player home.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.client.ClientKnowledge;
import vellenix.client.ResearchTableScreen;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.ResearchHex;
import vellenix.research.ResearchNote;

/** The research table as a player places it, works a note on its screen and learns from the discovery. */
class ResearchTableTest {
    @Test
    void aNoteSolvedOnThePlacedTablesScreenBecomesResearchWhenItsDiscoveryIsUsed() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Vec3 home = player.m_20182_();
        // master is the cell right above floor, where the item places its master half.
        BlockPos floor = new BlockPos(9300, 70, 9300), master = floor.m_7494_();
        // side comes from the player's yaw, which is also what placement reads; the extension is
        // expected at master.m_121945_(side).
        Direction side = Direction.m_122364_(player.m_146908_()).m_122427_();
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_20219_(Vec3.m_82512_(master.m_121945_(side.m_122424_())));
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        Aspect terra = TCAspects.catalog().require("terra"), ordo = TCAspects.catalog().require("ordo"),
                vitreus = TCAspects.catalog().require("vitreus");
        // Pools of 5 leave 4 of terra and ordo after one combine, the amounts checked later.
        data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.setPool(terra, 5);
            knowledge.setPool(ordo, 5);
            knowledge.rememberResearch("CRUCIBLE");
            // Its result is returned, so THAUMIUM starts unknown and only the discovery can add
            // it.
            return knowledge.forgetResearch("THAUMIUM");
        });
        try {
            // The item places both halves, the extension at the player's right facing its master.
            player.f_8941_.m_7179_(player, level, new ItemStack(TCTables.TABLE_ITEM.get()), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
            assertEquals(TableBlock.Part.EXTENSION, level.m_8055_(master.m_121945_(side)).m_61143_(TableBlock.PART));
            // An empty-hand use on the extension's top face opens the menu checked next.
            player.f_8941_.m_7179_(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(master.m_121945_(side)), Direction.UP, master.m_121945_(side), false));
            ResearchTableMenu menu = assertInstanceOf(ResearchTableMenu.class, player.f_36096_);

            // Tools and a note go in by shift-clicks from the hotbar (menu slots 29 and 30).
            var grid = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
            // Anchors at hexes (-1,0) and (1,0) with a blank cell at (0,0) between them; vitreus
            // in that cell links them.
            grid.put(new ResearchHex(-1, 0), new ResearchNote.Cell(1, "terra"));
            grid.put(new ResearchHex(1, 0), new ResearchNote.Cell(1, "ordo"));
            grid.put(new ResearchHex(0, 0), ResearchNote.Cell.blank());
            player.m_150109_().m_6836_(0, new ItemStack(TCItems.SCRIBING_TOOLS.get()));
            player.m_150109_().m_6836_(1, ResearchNotesItem.create(new ResearchNote("THAUMIUM", 0, false, 0, grid)));
            menu.m_7648_(player, 29);
            menu.m_7648_(player, 30);
            // One tick so the client screen's menu follows the server's before any clicking.
            server.tick();

            // The use opened the table's screen on the client, on a menu that follows the server's.
            ResearchTableScreen screen = assertInstanceOf(ResearchTableScreen.class, Minecraft.m_91087_().f_91080_);
            // The area is 256 pixels square and centred; a screen 854 wide gives left = (854 -
            // 256) / 2 = 299.
            int left = (screen.f_96543_ - 256) / 2, top = (screen.f_96544_ - 256) / 2;
            screen.m_88315_(new GuiGraphics(), 0, 0, 0F);
            // Terra with the left button and ordo with the right, then Combine: vitreus for a point of each.
            clickAspect(screen, left, top, terra, 0);
            clickAspect(screen, left, top, ordo, 1);
            // The Combine button sits at 110, 12 from the area's corner.
            assertTrue(screen.m_6375_(left + 110, top + 12, 0));
            // The combine is applied on the server, so a tick must pass before the snapshot is
            // read.
            server.tick();
            var combined = data.snapshot(player.m_20148_()).orElseThrow();
            assertTrue(combined.poolAmount(terra) == 4 && combined.poolAmount(ordo) == 4 && combined.poolAmount(vitreus) > 0);
            // Vitreus placed on the centre cell joins the two anchors: the note is solved.
            clickAspect(screen, left, top, vitreus, 0);
            // The note's centre cell is at 176, 92 from the corner.
            assertTrue(screen.m_6375_(left + 176, top + 92, 0));
            assertTrue(menu.m_38853_(1).m_7993_().m_150930_(TCItems.DISCOVERY.get()));

            // Shift-clicking slot 1 moves the discovery into the inventory and returns a stack the
            // test then uses as the discovery.
            ItemStack discovery = menu.m_7648_(player, 1);
            assertEquals(1, player.m_150109_().m_18947_(TCItems.DISCOVERY.get()));
            player.m_150109_().m_6211_();
            player.m_21008_(InteractionHand.MAIN_HAND, discovery);
            // Use goes through the server-side handler, so the marker must appear in the saved
            // data with no tick.
            player.f_8941_.m_6261_(player, level, discovery, InteractionHand.MAIN_HAND);
            assertTrue(data.snapshot(player.m_20148_()).orElseThrow().researchMarkers().contains("THAUMIUM"));
            assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the discovery is used up");
            // Empties the table's item slot 0 before the blocks are removed in finally.
            menu.table().items.setStackInSlot(0, ItemStack.f_41583_);
        } finally {
            // Closes the client screen and the server menu even when an assert failed.
            Minecraft.m_91087_().m_91152_(null);
            player.m_6915_();
            player.m_150109_().m_6211_();
            level.m_7731_(master.m_121945_(side), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(master, Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(floor, Blocks.f_50016_.m_49966_(), 3);
            // home was taken before the player was moved beside the table.
            player.m_20219_(home);
        }
    }

    /** Clicks an aspect where the screen lists it: six to a row under the slots, known ones in catalog order. */
    private static void clickAspect(ResearchTableScreen screen, int left, int top, Aspect aspect, int button) {
        // Only aspects the client snapshot knows, in catalog order, matching how the screen lays
        // them out.
        List<Aspect> known = TCAspects.catalog().all().stream()
                .filter(a -> ClientKnowledge.displaySnapshot().orElseThrow().knows(a)).toList();
        // An unknown aspect gives -1, which clicks at left and top + 40, off the grid.
        int index = known.indexOf(aspect);
        // Sixteen-pixel buttons, six per row from 8, 32, clicked at their centres; index 7 clicks
        // left + 32, top + 56.
        assertTrue(screen.m_6375_(left + 8 + index % 6 * 16 + 8, top + 32 + index / 6 * 16 + 8, button));
    }
}
