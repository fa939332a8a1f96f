package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.content.TCItems;
import vellenix.content.WandFocusItem;
import vellenix.content.WandParts;

/** The focus key on the client takes the focus off the server's wand, or picks one on the focus wheel. */
class WandKeysTest {
    @Test
    void theFocusKeyRemovesWhileSneakingAndTheWheelPutsAFocusOn() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        LocalPlayer local = client.f_91074_;
        for (var side : new net.minecraft.world.entity.player.Player[] {player, local}) {
            ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
            WandFocusItem.attach(wand, new ItemStack(TCItems.FIRE_FOCUS.get()));
            side.m_150109_().m_6211_();
            side.m_150109_().f_35977_ = 0;
            side.m_150109_().m_6836_(0, wand);
        }

        local.m_20260_(true);
        WandKeys.CHANGE_FOCUS.m_7249_(true);
        WandKeys.CHANGE_FOCUS.m_7249_(false);
        server.tick();
        assertTrue(WandFocusItem.attached(player.m_21120_(InteractionHand.MAIN_HAND)).m_41619_());
        assertTrue(player.m_150109_().m_36063_(new ItemStack(TCItems.FIRE_FOCUS.get())));

        local.m_20260_(false);
        local.m_150109_().m_6836_(1, new ItemStack(TCItems.FIRE_FOCUS.get()));
        WandKeys.CHANGE_FOCUS.m_7249_(true);
        WandKeys.CHANGE_FOCUS.m_7249_(false);
        server.tick();
        FocusRadialScreen wheel = assertInstanceOf(FocusRadialScreen.class, client.f_91080_);
        // The only focus sits at the top of the ring.
        wheel.m_6375_(wheel.f_96543_ / 2.0, wheel.f_96544_ / 2.0 - 48, 0);
        assertNull(client.f_91080_);
        assertTrue(WandFocusItem.attached(player.m_21120_(InteractionHand.MAIN_HAND)).m_150930_(TCItems.FIRE_FOCUS.get()));
        player.m_150109_().m_6211_();
        local.m_150109_().m_6211_();
    }
}
