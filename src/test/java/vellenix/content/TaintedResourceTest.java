/*
 * Puts 64 tainted resources in inventory slot 20, ticks until the player has flux taint, and
 * checks that exactly one was used up; the slot is emptied afterwards.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Carrying tainted resources sooner or later gives flux taint, which costs one of them. */
class TaintedResourceTest {
    @Test
    void carriedTaintGivesFluxTaint() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ItemStack taint = new ItemStack(TCItems.TAINTED_RESOURCE.get(), 64);
        player.m_150109_().f_35974_.set(20, taint);
        try {
            // At most 4000 ticks, stopping on the first tick the effect is present.
            for (int tick = 0; tick < 4000 && !player.m_21023_(TCEffects.FLUX_TAINT.get()); tick++) server.tick();
            assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()));
            // The stack held in slot 20 is the one counted: 64 less the one spent.
            assertEquals(63, taint.m_41613_());
        } finally {
            player.m_150109_().f_35974_.set(20, ItemStack.f_41583_);
        }
    }
}
