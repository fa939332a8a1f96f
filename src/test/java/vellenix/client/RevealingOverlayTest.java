/*
 * Boots the server and registers a reveal callback that counts its calls. A tick with nothing on
 * the player's head must leave the count at zero, and a tick with goggles in the head slot must
 * raise it to exactly one.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import thaumcraft.api.aspects.RevealingTargets;
import vellenix.content.TCItems;

/** Each frame the revealing overlay looks for what to reveal only while goggles are worn. */
class RevealingOverlayTest {
    @Test
    void gogglesMakeTheOverlayLookForTargets() {
        MinecraftServer server = Main.boot();
        AtomicInteger looks = new AtomicInteger();
        // The callback only counts calls and returns null, so the count is the number of times the
        // overlay looked for targets.
        RevealingTargets.register((player, from, to, partialTick) -> {
            looks.incrementAndGet();
            return null;
        });
        server.tick();
        assertEquals(0, looks.get(), "no goggles, no looking");
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(TCItems.GOGGLES.get()));
        try {
            server.tick();
            assertEquals(1, looks.get());
        } finally {
            // The finally block empties the head slot and ticks again, so goggles never outlive
            // this test even when an assertion fails.
            player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            server.tick();
        }
    }
}
