/*
 * Puts index 2 of TCItems.LOOT_BAGS in the first player's main hand, calls m_41682_ once and
 * checks that the hand is then empty and at least one stack in f_35974_ is filled. No tick runs
 * between the use and the checks, so the bag must hand out its rewards inside the use call itself.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Opening a loot bag gives rewards from the shipped bag pool and uses the bag up. */
class LootBagTest {
    @Test
    void openedBagFillsTheInventory() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.LOOT_BAGS.get(2).get()));
        try {
            player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the bag is used up");
            // Counts filled stacks only; one is enough, so any number of rewards the pool yields
            // passes.
            long rewards = player.m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).count();
            assertTrue(rewards >= 1, "rewards went into the inventory");
        } finally {
            // Empties every slot of f_35974_ and the hand even on failure, so the rewards are not
            // left on the player.
            player.m_150109_().f_35974_.replaceAll(stack -> ItemStack.f_41583_);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }
}
