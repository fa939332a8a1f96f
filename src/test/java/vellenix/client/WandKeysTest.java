package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import vellenix.content.ElementalShovelLayout;
import vellenix.content.TCItems;
import vellenix.content.WandFocusItem;
import vellenix.content.WandParts;

/** The wand keys pressed through the host's keyboard act on what the server's player holds, as its client sees it. */
class WandKeysTest {
    private final MinecraftServer server = Main.boot();
    private final ServerPlayer player = server.m_6846_().m_11314_().get(0);
    private final Minecraft client = Minecraft.m_91087_();

    /**
     * Key down, key up, then a tick so the server acts on the press.
     */
    private void press(int key) {
        client.f_91068_.m_90893_(0L, key, 0, 1, 0);
        client.f_91068_.m_90893_(0L, key, 0, 0, 0);
        server.tick();
    }

    @AfterEach
    void clear() {
        player.m_150109_().m_6211_();
        server.tick();
    }

    @Test
    void theFocusKeyRemovesWhileSneakingAndTheWheelPutsAFocusOn() {
        // F pressed with an empty hand is spent then: taking up a wand afterwards opens no wheel.
        press(GLFW.GLFW_KEY_F);
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        WandFocusItem.attach(wand, new ItemStack(TCItems.FIRE_FOCUS.get()));
        // Sets the index to 0, the same slot the wand is put into below.
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, wand);
        // The tick carries the wand to the client's player before anything is checked on the
        // client.
        server.tick();
        assertNull(client.f_91080_);
        // The client's player holds the server's wand, which its HUD and keys read.
        assertTrue(ItemStack.m_41728_(wand, client.f_91074_.m_21120_(InteractionHand.MAIN_HAND)));

        // Left shift held makes both players sneak.
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_LEFT_SHIFT, 0, 1, 0);
        server.tick();
        assertTrue(client.f_91074_.m_6144_() && player.m_6144_());
        // F is pressed while left shift is still held, so the focus comes off while both players
        // sneak.
        press(GLFW.GLFW_KEY_F);
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0, 0);
        server.tick();
        assertFalse(client.f_91074_.m_6144_() || player.m_6144_());
        assertTrue(WandFocusItem.attached(player.m_21120_(InteractionHand.MAIN_HAND)).m_41619_());
        // The focus that came off ends up in the inventory, not lost.
        assertTrue(player.m_150109_().m_36063_(new ItemStack(TCItems.FIRE_FOCUS.get())));

        // F held across two ticks opens the wheel, let go over it; after Escape the next press opens it again.
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_F, 0, 1, 0);
        server.tick();
        server.tick();
        assertInstanceOf(FocusRadialScreen.class, client.f_91080_);
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_F, 0, 0, 0);
        press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.f_91080_);
        press(GLFW.GLFW_KEY_F);
        FocusRadialScreen wheel = assertInstanceOf(FocusRadialScreen.class, client.f_91080_);
        // The only focus sits at the top of the ring.
        wheel.m_6375_(wheel.f_96543_ / 2.0, wheel.f_96544_ / 2.0 - 48, 0);
        assertNull(client.f_91080_);
        assertTrue(WandFocusItem.attached(player.m_21120_(InteractionHand.MAIN_HAND)).m_150930_(TCItems.FIRE_FOCUS.get()));
    }

    @Test
    void theAreaKeyTurnsTheShovelsPlane() {
        ItemStack shovel = new ItemStack(TCItems.ELEMENTAL_SHOVEL.get());
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, shovel);
        server.tick();
        int before = ElementalShovelLayout.orientation(player.m_21120_(InteractionHand.MAIN_HAND));
        press(GLFW.GLFW_KEY_G);
        // The orientation steps through three values and wraps, so 2 becomes 0.
        assertEquals((before + 1) % 3, ElementalShovelLayout.orientation(player.m_21120_(InteractionHand.MAIN_HAND)));
    }
}
