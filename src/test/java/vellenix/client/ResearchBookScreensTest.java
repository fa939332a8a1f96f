/*
 * Drives the research book through the host's client. open hands the book to both the server
 * player and the client's player, uses it on the server, and expects the browser screen.
 * navigation reads the screen's private navigation object by reflection, so tests can steer it and
 * check its state. Clicks on nodes are worked out from the browser's layout and the navigation's
 * pan, so a change in how the browser draws moves them. Tests that change the shared player's
 * knowledge or the server config undo it for the tests after them.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.content.TCItems;
import vellenix.network.BookActionPacket;
import vellenix.network.BookResultPacket;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.ResearchBookNavigation;
import vellenix.research.ResearchBookSessions;
import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPages;

/** The research book on the client: opened from its item, browsed, bought from, read and closed. */
class ResearchBookScreensTest {
    private final MinecraftServer server = Main.boot();
    private final ServerPlayer player = server.m_6846_().m_11314_().get(0);
    private final Minecraft client = Minecraft.m_91087_();

    private ResearchBrowserScreen open() {
        // The book is set in the main hand on both sides, so the server player and the client's
        // player hold the same item.
        for (var side : new net.minecraft.world.entity.player.Player[] {player, client.f_91074_})
            side.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMONOMICON.get()));
        // Only the server player uses the book; the tick lets the open reach the client before the
        // screen is checked.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        server.tick();
        return assertInstanceOf(ResearchBrowserScreen.class, client.f_91080_);
    }

    private static ResearchBookNavigation navigation(ResearchBrowserScreen browser) throws ReflectiveOperationException {
        // The private field is found by its name, so renaming it breaks every test here at run
        // time with NoSuchFieldException.
        var field = ResearchBrowserScreen.class.getDeclaredField("navigation");
        field.setAccessible(true);
        return (ResearchBookNavigation) field.get(browser);
    }

    /** Brings a node of the open category into view and clicks it where the browser draws it. */
    private static void click(ResearchBrowserScreen browser, String key) throws ReflectiveOperationException {
        ResearchBookNavigation navigation = navigation(browser);
        // focus brings the node into view, so the pan read below is the one the browser draws
        // with.
        navigation.focus(key);
        ResearchBrowser.View view = navigation.view().orElseThrow();
        ResearchBrowser.Node node = view.nodes().stream().filter(n -> n.research().key().equals(key)).findFirst().orElseThrow();
        // The browser's panel is 256 by 230 and centred in the screen.
        int left = (browser.f_96543_ - 256) / 2, top = (browser.f_96544_ - 230) / 2;
        // A node's screen x is the panel's left, a 16-pixel inset, the node's x less the floored,
        // clamped pan, and 11 more to land inside the node; e.g. left 112, node x 40 and pan 0
        // give 179.
        int x = left + 16 + node.x() - (int) Math.floor(view.bounds().clampX(navigation.panX())) + 11;
        int y = top + 17 + node.y() - (int) Math.floor(view.bounds().clampY(navigation.panY())) + 11;
        // A frame with the pointer over the node, which shows its tooltip, comes before the click.
        browser.m_88315_(new GuiGraphics(), x, y, 0F);
        browser.m_6375_(x, y, 0);
    }

    @Test
    void theBookBuysResearchFromTheBrowserAndReadsCompletedEntries() throws ReflectiveOperationException {
        var cognitio = TCAspects.catalog().require("cognitio");
        // cognitio is set to 10 and RESEARCHER1 forgotten, so the click below has research to buy
        // and aspect points to pay with.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.setPool(cognitio, 10);
            knowledge.forgetResearch("RESEARCHER1");
            return null;
        });
        ResearchBrowserScreen browser = open();
        assertTrue(ClientBookSession.active(browser.opening()));
        // Draws the browser once with the pointer at the corner before any click.
        browser.m_88315_(new GuiGraphics(), 0, 0, 0F);
        click(browser, "RESEARCHER1");
        // Three ticks carry the purchase to the server and its result back, and then both the
        // server's rules and the client's view must show RESEARCHER1 complete.
        for (int tick = 0; tick < 3; tick++) server.tick();
        assertTrue(ResearchCatalogs.rules().completed(KnowledgeSavedData.get(server).snapshot(player.m_20148_()).orElseThrow(), "RESEARCHER1"));
        assertEquals(ResearchBrowser.State.COMPLETE, navigation(browser).view().orElseThrow().nodes().stream()
                .filter(n -> n.research().key().equals("RESEARCHER1")).findFirst().orElseThrow().state());

        click(browser, "ASPECTS");
        ResearchReaderScreen reader = assertInstanceOf(ResearchReaderScreen.class, client.f_91080_);
        ResearchBookNavigation navigation = navigation(browser);
        // The entry's text, then a page for each aspect the player has found.
        var pages = navigation.visiblePages();
        assertTrue(pages.size() >= 3 && pages.get(0).type() == ResearchPage.Type.TEXT
                && pages.subList(1, pages.size()).stream().allMatch(page -> page.type() == ResearchPage.Type.ASPECTS));
        // The reader's panel is 256 by 181; (left + 265, top + 192) lies past its bottom right,
        // where the click turns the page and moves the spread from 0 to 2.
        int left = (reader.f_96543_ - 256) / 2, top = (reader.f_96544_ - 181) / 2;
        reader.m_88315_(new GuiGraphics(), left + 10, top + 20, 0F);
        assertTrue(reader.m_6375_(left + 265, top + 192, 0));
        assertEquals(2, navigation.spread());
        reader.m_88315_(new GuiGraphics(), left - 4, top + 4, 0F);
        // Escape goes back to the browser, the inventory key closes the book on both sides.
        reader.m_7933_(256, 0, 0);
        assertTrue(client.f_91080_ == browser && ClientBookSession.active(browser.opening()));
        // The drag makes the saved location differ from where a fresh book would start, which the
        // check after reopening depends on.
        navigation.drag(-30, 0);
        ResearchBookNavigation.Location left_at = navigation.location();
        browser.m_7933_(69, 0, 0);
        assertFalse(ClientBookSession.active());
        // A request made with the closed opening must come back CLOSED, showing the server ended
        // the session as well.
        assertEquals(BookResultPacket.Status.CLOSED, new BookActionPacket(browser.opening(), 99, BookActionPacket.Action.REQUEST,
                "RESEARCHER2").dispatch(player, ResearchBookSessions.LIVE).status());

        // Opened again, the book is where it was left.
        ResearchBrowserScreen again = open();
        assertEquals(left_at, navigation(again).location());
        again.m_7379_();
    }

    @Test
    void theHostsMouseDragsTheBrowserAndItsWheelTurnsTheReadersPages() throws ReflectiveOperationException {
        ResearchBrowserScreen browser = open();
        ResearchBookNavigation navigation = navigation(browser);
        navigation.focus("ASPECTS");
        browser.m_88315_(new GuiGraphics(), 0, 0, 0F);
        // The pan is read after focus and a frame, so the drag is measured from the drawn state.
        double pan = navigation.panX();
        int left = (browser.f_96543_ - 256) / 2, top = (browser.f_96544_ - 230) / 2;
        // Held down on the tree, the left button pans it as far as the cursor moves.
        client.f_91067_.m_91561_(0L, left + 200, top + 190);
        client.f_91067_.m_91530_(0L, 0, 1, 0);
        // The cursor moves 20 pixels left while the button is down, and the pan rises by those 20:
        // e.g. pan 100 becomes 120.
        client.f_91067_.m_91561_(0L, left + 180, top + 190);
        client.f_91067_.m_91530_(0L, 0, 0, 0);
        assertEquals(pan + 20, navigation.panX());

        click(browser, "ASPECTS");
        ResearchReaderScreen reader = assertInstanceOf(ResearchReaderScreen.class, client.f_91080_);
        reader.m_88315_(new GuiGraphics(), 0, 0, 0F);
        // The wheel turned down turns the page forward, turned up back again.
        client.f_91067_.m_91526_(0L, 0, -1);
        // One wheel step moves the spread by two, from 0 to 2, and the opposite step brings it
        // back to 0.
        assertEquals(2, navigation.spread());
        client.f_91067_.m_91526_(0L, 0, 1);
        assertEquals(0, navigation.spread());
        reader.m_7379_();
        browser.m_7379_();
    }

    @Test
    void theBrowserSwitchesTabsAndOpensWhatItsSearchFinds() throws ReflectiveOperationException {
        // The config value is turned on here, and the finally block turns it off again even when
        // an assertion fails.
        TCConfig.SERVER.revival.bookSearch.set(true);
        try {
            ResearchBrowserScreen browser = open();
            ResearchBookNavigation navigation = navigation(browser);
            int left = (browser.f_96543_ - 256) / 2, top = (browser.f_96544_ - 230) / 2;
            // The second tab of the left column.
            browser.m_6375_(left - 12, top + 24 + 12, 0);
            assertEquals(navigation.categories().get(1).key(), navigation.category());

            // A click in the search box, a query typed, and enter opens the one entry found.
            browser.m_6375_(left + 30, top + 8, 0);
            "ASPECTS".chars().forEach(c -> client.f_91068_.m_90889_(0L, c, 0));
            client.f_91068_.m_90893_(0L, 257, 0, 1, 0);
            assertInstanceOf(ResearchReaderScreen.class, client.f_91080_);
            assertEquals("ASPECTS", navigation.reading().orElseThrow());
            // Closing the reader leaves the browser, where the second search starts.
            client.f_91080_.m_7379_();

            // A research's shown name, from the shipped language file, finds it as well as its key.
            browser.m_6375_(left + 30, top + 8, 0);
            "the thaumometer".chars().forEach(c -> client.f_91068_.m_90889_(0L, c, 0));
            client.f_91068_.m_90893_(0L, 257, 0, 1, 0);
            assertEquals("TUTORIAL_THAUMOMETER", navigation.reading().orElseThrow());
            client.f_91080_.m_7379_();
            browser.m_7379_();
        } finally {
            TCConfig.SERVER.revival.bookSearch.set(false);
            // Choosing the tutorial read it; the shared player forgets it again.
            KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
                knowledge.forgetResearch("TUTORIAL_THAUMOMETER");
                return null;
            });
        }
    }

    @Test
    void theReaderFollowsALinkOfItsTextToAnAnchorAndBack() throws ReflectiveOperationException {
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.rememberResearch("RESEARCHER1");
            knowledge.rememberResearch("RESEARCHER2");
            return null;
        });
        ResearchBrowserScreen browser = open();
        // RESEARCHER2's only page links to the anchor third, which RESEARCHER1 puts on its third
        // page after two page breaks.
        ResearchPages pages = ResearchPages.decode(JsonParser.parseString("""
                [{"key":"RESEARCHER2","pages":[{"id":"from","type":"TEXT","text":["See ",{"research":"RESEARCHER1","target":"third"}]}]},
                 {"key":"RESEARCHER1","pages":[{"id":"one","type":"TEXT","text":"One"},
                  {"id":"two","type":"TEXT","page_break":true,"text":"Two"},
                  {"id":"three","type":"TEXT","page_break":true,"text":{"text":"Three","id":"third"}}]}]
                """).getAsJsonArray());
        // A navigation of its own over the bundled catalogs and these pages, apart from the
        // browser's, so the reader shows only this text.
        ResearchBookNavigation navigation = new ResearchBookNavigation(new ResearchBrowser(ResearchCatalogs.bundled(),
                ResearchCatalogs::enabled), pages);
        // refresh reads the client's knowledge, which holds the two entries remembered above.
        navigation.refresh(ClientKnowledge.displaySnapshot().orElseThrow(), java.util.Map.of(), 0);
        assertTrue(navigation.open("RESEARCHER2", false));
        // The page renderer does nothing, so only the reader's own text and controls are drawn.
        ResearchReaderScreen reader = new ResearchReaderScreen(browser, navigation, (screen, graphics, page, side, x, y, mx, my) -> {
        });
        client.m_91152_(reader);
        int left = (reader.f_96543_ - 256) / 2, top = (reader.f_96544_ - 181) / 2;
        // The link wraps onto the second line of the first page, under the title.
        reader.m_88315_(new GuiGraphics(), left - 15 + 6, top + 15 + 9 + 2, 0F);
        assertTrue(reader.m_6375_(left - 15 + 6, top + 15 + 9 + 2, 0));
        assertEquals("RESEARCHER1", navigation.reading().orElseThrow());
        // Pages one and two fill spread 0, so the anchored third page opens at spread 2.
        assertEquals(2, navigation.spread());
        // (left + 120, top + 192), below the panel, is where the back control is clicked,
        // returning to RESEARCHER2.
        reader.m_88315_(new GuiGraphics(), left + 120, top + 192, 0F);
        assertTrue(reader.m_6375_(left + 120, top + 192, 0));
        assertEquals("RESEARCHER2", navigation.reading().orElseThrow());
        reader.m_7379_();
        browser.m_7379_();
    }

    @Test
    void theBrowserDrawsEachNodesIconAndTheIconFindsItsEntryAgain() throws ReflectiveOperationException {
        // RESEARCHER1 is remembered so the lookup at the end has a known entry to return.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> knowledge.rememberResearch("RESEARCHER1"));
        ResearchBrowserScreen browser = open();
        ResearchBookNavigation navigation = navigation(browser);
        List<ItemStack> drawn = new ArrayList<>();
        // The recorder overrides the item-drawing call to keep each stack instead of drawing it,
        // so one frame lists the icons it drew.
        GuiGraphics recorder = new GuiGraphics() {
            @Override
            public void m_280480_(ItemStack stack, int x, int y) {
                drawn.add(stack);
            }
        };
        // Each searchable node is focused and a frame drawn; its icon, as an item key string, must
        // be among the recorded stacks.
        for (ResearchBrowser.Node node : navigation.searchable()) {
            assertTrue(navigation.focus(node.research().key()));
            drawn.clear();
            browser.m_88315_(recorder, 0, 0, 0F);
            String icon = node.original().display().iconItem().orElseThrow().key().item();
            assertTrue(drawn.stream().anyMatch(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals(icon)),
                    node.research().key() + " draws " + icon);
        }
        // Scribing tools looked up from the inventory must lead back to RESEARCHER1.
        assertEquals(Optional.of("RESEARCHER1"), InventoryResearchLookup.find(new ItemStack(TCItems.SCRIBING_TOOLS.get())));
        browser.m_7379_();
    }
}
