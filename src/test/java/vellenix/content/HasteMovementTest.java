/*
 * Checks that Haste on worn boots adds forward speed to a walking player. The test runs one server
 * tick with plain boots and one with Haste III on the same stack, zeroing motion before each, and
 * compares the z motion of the two readings. The finally block clears the forward input, empties
 * the feet slot and zeroes motion even when the assertion fails.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Boots with Haste push a player walking forward as the server ticks; plain boots do not. */
class HasteMovementTest {
    @Test
    void hasteBootsPushAWalkingPlayer() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ItemStack boots = new ItemStack(Items.f_42463_);
        player.m_8061_(EquipmentSlot.FEET, boots);
        // The facing set here fixes which axis the forward push shows up on, and the z readings
        // below rely on it.
        player.m_146922_(0.0F);
        // Forward input of 1.0 makes the player walk during each tick; it is reset to 0 in the
        // finally block.
        player.f_20902_ = 1.0F;
        try {
            player.m_20256_(Vec3.f_82478_);
            server.tick();
            double plain = player.m_20184_().f_82481_;
            // Level 3 is added only after the plain reading, so the two readings differ by the
            // enchantment alone.
            boots.m_41663_(TCEnchantments.HASTE.get(), 3);
            player.m_20256_(Vec3.f_82478_);
            server.tick();
            assertTrue(player.m_20184_().f_82481_ > plain, "Haste pushes along the facing");
        } finally {
            player.f_20902_ = 0.0F;
            player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
            player.m_20256_(Vec3.f_82478_);
        }
    }
}
