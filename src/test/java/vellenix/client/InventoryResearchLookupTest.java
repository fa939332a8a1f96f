/*
 * Runs three client interactions against a booted server with one player. The first grants
 * CRUCIBLE research and puts a Thaumonomicon on both sides. It then opens the inventory, holds key
 * 341 while exposed copper is drawn, and expects a ResearchReaderScreen after a tick. The second
 * discovers aer, fills an essentia jar with aer and one unknown aspect, and expects the tooltip to
 * name only aer. The third records a thaumometer scan of the player, drags a thaumometer onto the
 * portrait, and reads the overlay's icons.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.content.StoredAspectItem;
import vellenix.content.TCItems;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ScanTargetResolver;

class InventoryResearchLookupTest {
    @Test
    void holdingControlOverAnItemOpensTheBookAtTheResearchThatMakesIt() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> knowledge.rememberResearch("CRUCIBLE"));
        // The book goes into slot 20 of both the server player and the client player, so the
        // client holds it at once.
        for (var side : new net.minecraft.world.entity.player.Player[] {player, client.f_91074_})
            side.m_150109_().m_6836_(20, new ItemStack(TCItems.THAUMONOMICON.get()));
        // This tick lets the granted research reach the client before any key is pressed.
        server.tick();
        ItemStack copper = new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("minecraft:exposed_copper")));

        pressE(server, client);
        assertInstanceOf(InventoryScreen.class, client.f_91080_);
        // Key 341 is held down, and the finally block releases it even if drawing throws, so it
        // does not stay held for later tests.
        client.f_91068_.m_90893_(0L, 341, 0, 1, 0);
        try {
            for (int frame = 0; frame < 10; frame++) new GuiGraphics().m_280153_(client.f_91062_, copper, 50, 50);
        } finally {
            client.f_91068_.m_90893_(0L, 341, 0, 0, 0);
        }
        server.tick();
        // The reader is open after the next server tick.
        ResearchReaderScreen reader = assertInstanceOf(ResearchReaderScreen.class, client.f_91080_);
        reader.m_88315_(new GuiGraphics(), 0, 0, 0F);
        reader.m_7379_();
        client.f_91080_.m_7379_();
    }

    @Test
    void storedAspectsAreNamedInTooltipsOnlyWhenKnown() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        Aspect aer = TCAspects.catalog().require("aer");
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> knowledge.discover(aer));
        server.tick();
        // Picks any aspect the client snapshot does not know, so the test does not depend on which
        // aspects start known.
        Aspect unknown = TCAspects.catalog().all().stream()
                .filter(aspect -> !ClientKnowledge.displaySnapshot().orElseThrow().knows(aspect)).findFirst().orElseThrow();
        ItemStack jar = new ItemStack(TCItems.ESSENTIA_JAR.get());
        ((StoredAspectItem) jar.m_41720_()).setStoredAspects(jar, new AspectAmounts().add(aer, 5).add(unknown, 2));
        List<String> lines = jar.m_41651_(client.f_91074_, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        // Known aer shows as its name with x5. The unknown aspect shows only the tc.aspect.unknown
        // key and never its own name with x2.
        assertTrue(lines.contains("Aer x5") && lines.contains("tc.aspect.unknown") && !lines.contains(unknown.displayName() + " x2"));
    }

    @Test
    void aThaumometerPickedUpInTheInventoryAndHeldOverThePortraitShowsThePlayersOwnAspects() throws ReflectiveOperationException {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        // Scan target for the player itself, whose identity and aspects are reused below.
        var self = ScanTargetResolver.entity(player).orElseThrow();
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.rememberScan(self.kind(), PlayerKnowledge.ScanMode.THAUMOMETER.key(self.identity().orElseThrow()));
            return null;
        });
        player.m_150109_().m_6836_(9, new ItemStack(TCItems.THAUMOMETER.get()));
        server.tick();
        pressE(server, client);
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, client.f_91080_);
        try {
            // The first main-row slot holds the thaumometer; a click puts it on the cursor, then the mouse moves onto the portrait.
            client.f_91067_.m_91561_(0L, screen.getGuiLeft() + 16, screen.getGuiTop() + 92);
            client.f_91067_.m_91530_(0L, 0, 1, 0);
            client.f_91067_.m_91530_(0L, 0, 0, 0);
            client.f_91067_.m_91561_(0L, screen.getGuiLeft() + 51, screen.getGuiTop() + 43);
            // Two ticks pass before the overlay is read, so the server's answer about the player
            // can arrive.
            server.tick();
            server.tick();
            // Icons is a private static field, read through reflection because the overlay exposes
            // no accessor for it.
            var icons = InventoryAspectOverlay.class.getDeclaredField("icons");
            icons.setAccessible(true);
            assertEquals(self.aspects().aspects().size(), ((List<?>) icons.get(null)).size(), "the server's answer about the player");
            // E closes the screen again, and the thaumometer on the cursor goes back to the inventory.
            pressE(server, client);
            assertNull(client.f_91080_);
            assertTrue(player.m_150109_().m_36063_(new ItemStack(TCItems.THAUMOMETER.get())));
        } finally {
            // Closes any screen a failed step left open, then resets the inventory and ticks so
            // the next test starts from a plain state.
            if (client.f_91080_ != null) client.f_91080_.m_7379_();
            player.m_150109_().m_6211_();
            server.tick();
        }
    }

    /**
     * Presses and releases E, then ticks so the server side of opening or closing the inventory
     * runs.
     */
    private static void pressE(MinecraftServer server, Minecraft client) {
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_E, 0, 1, 0);
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_E, 0, 0, 0);
        server.tick();
    }
}
