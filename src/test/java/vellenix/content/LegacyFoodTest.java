/*
 * Boots the server, takes its first player, sets m_36324_ to 10 through m_38705_ and puts two beef
 * food items in the main hand, then starts use and runs ten server ticks. The asserts need the
 * whole eat to finish inside those ticks: 10 rising to 11, one item left and m_6117_ false.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** A hungry player eats a beef nugget in its own short time, gaining its point of hunger. */
class LegacyFoodTest {
    @Test
    void beefNuggetIsEatenQuickly() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        player.m_36324_().m_38705_(10);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.food(FoodType.BEEF), 2));
        try {
            player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            // Ten ticks is the whole budget; an eating time longer than that leaves the value at
            // 10 and the stack at 2.
            for (int tick = 0; tick < 10; tick++) server.tick();
            assertEquals(11, player.m_36324_().m_38702_());
            assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "one nugget eaten");
            assertTrue(!player.m_6117_(), "eating is done");
        } finally {
            // Runs even when an assert fails, so the player is not left holding food or at the
            // lowered value.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            player.m_36324_().m_38705_(20);
        }
    }
}
