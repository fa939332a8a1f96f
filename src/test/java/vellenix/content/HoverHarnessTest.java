package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * A harness used in the air goes on; the client's hover key, pressed through the host's keyboard, turns a fuelled harness on,
 * and the client's player, taking the server player's abilities, flies with the harness's inertia; hovering burns fuel until
 * the harness stops.
 */
class HoverHarnessTest {
    @Test
    void hoverKeyStartsHoveringUntilTheFuelRunsOut() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ItemStack harness = new ItemStack(TCItems.HOVER_HARNESS.get());
        HoverFuel.set(harness, 2);
        harness.m_41663_(TCEnchantments.HASTE.get(), 2);
        // Used in the air, the harness goes on in the chest slot, as the game's armour does.
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, harness);
        player.f_8941_.m_6261_(player, server.m_129783_(), harness, InteractionHand.MAIN_HAND);
        try {
            // Putting the harness on empties the hand, so the worn stack is read back from the
            // chest slot for the fuel check at the end.
            assertTrue(player.m_21205_().m_41619_());
            harness = player.m_6844_(EquipmentSlot.CHEST);
            server.tick();
            assertTrue(player.m_150110_().f_35936_, "the harness lets its wearer fly");
            assertFalse(player.m_150110_().f_35935_);
            // A press followed by its release makes one full stroke, so hovering toggles once and
            // the key is not left held.
            Minecraft.m_91087_().f_91068_.m_90893_(0L, GLFW.GLFW_KEY_H, 0, 1, 0);
            Minecraft.m_91087_().f_91068_.m_90893_(0L, GLFW.GLFW_KEY_H, 0, 0, 0);
            server.tick();
            assertTrue(HoverFlight.active(player) && player.m_150110_().f_35935_, "the key's toggle reached the server");
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // A speed of 1.0 across and 0.5 up is set before the tick. With Haste II the hover
            // raises the horizontal part to 1.1 and leaves the rise at 0.5.
            local.m_20256_(new Vec3(1.0D, 0.5D, 0.0D));
            server.tick();
            assertTrue(local.m_150110_().f_35936_ && local.m_150110_().f_35935_, "the client's player took the server's abilities");
            assertEquals(1.1D, local.m_20184_().f_82479_, 1.0E-6D, "hovering keeps more horizontal speed with Haste II");
            assertEquals(0.5D, local.m_20184_().f_82480_, 1.0E-6D);
            // Two fuel cannot last sixty ticks of hovering, so the harness ends empty.
            for (int tick = 0; tick < 60; tick++) server.tick();
            assertEquals(0, HoverFuel.fuel(harness));
            assertFalse(HoverFlight.active(player) || player.m_150110_().f_35935_, "an empty harness stops hovering");
        } finally {
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            Minecraft.m_91087_().f_91074_.m_20256_(Vec3.f_82478_);
            server.tick();
        }
    }
}
