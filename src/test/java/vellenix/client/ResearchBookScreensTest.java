package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.content.TCItems;

class ResearchBookScreensTest {
    @Test
    void theBookOpensOnTheClientAsTheBrowser() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMONOMICON.get()));
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMONOMICON.get()));
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        server.tick();
        ResearchBrowserScreen browser = assertInstanceOf(ResearchBrowserScreen.class, client.f_91080_);
        browser.m_88315_(new GuiGraphics(), 100, 100, 0F);
        client.runTick();
    }
}
