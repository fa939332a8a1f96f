/*
 * Ticks a deconstruction table holding a stack of two items through one break. After BREAK_TIME
 * ticks one item is gone and an aspect drawn from that item's own aspects waits as pending. The
 * second item is not started while that aspect waits. The table's screen is then shown on the
 * client, and a click where the pending aspect is drawn moves it into the player's knowledge pool,
 * raising that aspect by one.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.client.DeconstructionTableScreen;
import vellenix.research.KnowledgeSavedData;

class DeconstructionTableTest {
    @Test
    void tableBreaksOneItemIntoAnAspectThatThePlayerTakesIntoTheirPool() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        level.f_46441_.m_188584_(1L << 40); // the level's random starts from the clock: this seed breaks the stick into arbor
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos pos = player.m_20183_().m_7918_(2, 0, 0);
        level.m_7731_(pos, TCArcane.DECONSTRUCTION_TABLE.get().m_49966_(), 3);
        DeconstructionTableBlockEntity table = (DeconstructionTableBlockEntity) level.m_7702_(pos);
        table.m_6836_(0, new ItemStack(Items.f_42398_, 2));
        DeconstructionTableMenu menu = (DeconstructionTableMenu) table.m_7208_(1, player.m_150109_(), player);
        // The first tick starts the break, so the countdown reads the full BREAK_TIME.
        level.tick();
        assertEquals(DeconstructionTableBlockEntity.BREAK_TIME, menu.remaining());
        for (int i = 0; i < DeconstructionTableBlockEntity.BREAK_TIME; i++) level.tick();
        Aspect pending = menu.pending();
        // The pending aspect must be one the item itself resolves to.
        assertTrue(ItemStackAspects.resolve(new ItemStack(Items.f_42398_)).orElseThrow().contains(pending));
        // The pool amount before taking, or 0 when the player has no knowledge record yet.
        int before = KnowledgeSavedData.get(server).snapshot(player.m_20148_()).map(k -> k.poolAmount(pending)).orElse(0);
        // Two items less the one broken leaves 1.
        assertEquals(1, table.m_8020_(0).m_41613_());
        // While the aspect waits, the second stick is not broken.
        level.tick();
        // Remaining stays 0 instead of restarting at BREAK_TIME, because the waiting aspect holds
        // back the next break.
        assertEquals(0, menu.remaining());

        // Clicking the pending aspect on the table's screen takes it.
        player.f_36096_ = menu;
        DeconstructionTableScreen screen = new DeconstructionTableScreen(menu, player.m_150109_(), Component.m_237119_());
        Minecraft.m_91087_().m_91152_(screen);
        // Renders once before the click, as a shown screen would be.
        screen.m_88315_(new GuiGraphics(), 0, 0, 0F);
        // The 176 × 166 panel is centred in the window and the aspect sits 70 across and 54 down,
        // so a 480 × 270 window puts the click at (222, 106).
        assertTrue(screen.m_6375_((screen.f_96543_ - 176) / 2 + 70, (screen.f_96544_ - 166) / 2 + 54, 0));
        // Removes the screen so it does not stay shown for later tests.
        Minecraft.m_91087_().m_91152_(null);
        assertNull(menu.pending());
        // Taking the aspect adds exactly one point to the pool.
        assertEquals(before + 1, KnowledgeSavedData.get(server).snapshot(player.m_20148_()).orElseThrow().poolAmount(pending));
    }
}
