package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** A player in fortress armour takes less of a magic hit, and the armour wears for it. */
class FortressArmorTest {
    /**
     * The booted server and its first player are shared with other tests. Everything this test
     * puts on the player is taken off again in the finally block.
     */
    @Test
    void fortressArmourAbsorbsPartOfAMagicHit() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ItemStack chest = new ItemStack(TCItems.FORTRESS_CHESTPLATE.get());
        // Mask 0 gives the 0.05 counted in the expected damage below. Another mask changes both
        // the health and the wear assertion.
        chest.m_41784_().m_128405_("mask", 0);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(TCItems.FORTRESS_LEGGINGS.get()));
        try {
            float health = player.m_21223_();
            assertTrue(player.m_6469_(player.m_269291_().m_269425_(), 10));
            // Chest 8 and legs 6 of defense against magic, /35 each, times the set bonus of
            // 0.875 + 2 * 0.125 and the mask's 0.05: 14 / 35 * 1.175 of the hit is taken.
            assertEquals(health - 10 * (1 - 14 / 35.0F * 1.175F), player.m_21223_(), 1.0E-4F);
            // The chestplate takes 10 * 8 / 35 * 1.175 = 2.7 of the hit: two points of wear.
            assertEquals(2, chest.m_41773_(), "the chestplate wears for its share");
        } finally {
            // The slots are emptied and health restored even when an assertion fails, so the next
            // test finds the player as it was.
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
            // Health goes back to the maximum so later tests start from full health.
            player.m_21153_(player.m_21233_());
        }
    }
}
