/*
 * Boots the server, puts a wand in hotbar slot 8 of the first logged-in player and sets the runic
 * shield attribute to 2, then ticks until the shield has charged. It checks that the wand paid for
 * the charge and that a hit is taken from the charge before health. The finally block empties the
 * slot, zeroes the attribute, rebuilds the shield and restores full health, so the player is left
 * as it was found.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;

/** The logged-in player's shield recharges from its wand as the server ticks, and takes a real hit. */
class RunicShieldTickTest {
    @Test
    void shieldRechargesOverServerTicksAndAbsorbsARealHurt() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        CastingWandItem item = TCItems.CASTING_WAND.get();
        ItemStack wand = item.create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        player.m_150109_().f_35974_.set(8, wand);
        player.m_21051_(TCAttributes.RUNIC_SHIELD.get()).m_22100_(2);
        // Marks the shield stale so the next tick reads the new attribute instead of waiting for
        // its periodic refresh.
        RunicShieldEvents.equipmentChanged(player);
        try {
            RunicShieldState state = RunicShieldEvents.state(player);
            // Stops as soon as the charge reaches 2; the 200-tick cap makes a shield that never
            // charges fail at the assert instead of looping forever.
            for (int tick = 0; tick < 200 && state.charge() < 2; tick++) {
                server.tick();
            }
            assertEquals(2, state.charge());
            assertTrue(WandVis.stored(wand.m_41783_(), TCAspects.catalog().require("aer")) < item.capacity(wand),
                "the recharge is paid from the wand");

            float health = player.m_21223_();
            assertTrue(player.m_6469_(player.m_269291_().m_269425_(), 1.5F));
            assertEquals(health, player.m_21223_(), "the shield takes the whole hit");
            // The charge of 2 less the 1.5 hit leaves 0.5.
            assertEquals(0.5F, state.exactCharge());
            player.f_19802_ = 0; // past the hurt cooldown
            assertTrue(player.m_6469_(player.m_269291_().m_269425_(), 2.5F));
            // The 2.5 hit meets only 0.5 of charge, so 2.0 reaches health.
            assertEquals(health - 2.0F, player.m_21223_(), "what the shield cannot take reaches the player");
        } finally {
            player.m_150109_().f_35974_.set(8, ItemStack.f_41583_);
            player.m_21051_(TCAttributes.RUNIC_SHIELD.get()).m_22100_(0);
            RunicShieldEvents.equipmentChanged(player);
            // Health is set to the maximum, undoing the 2.0 lost above.
            player.m_21153_(player.m_21233_());
        }
    }
}
