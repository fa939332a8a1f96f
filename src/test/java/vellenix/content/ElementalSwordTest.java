/*
 * Has the first player hit one of two cows with an elemental sword while the second stands 0.6
 * blocks to its side, and checks that both lose health. The finally block removes both cows and
 * empties the hand even when an assertion fails.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The player's hit with the elemental sword lands on its target and on the mob beside it. */
class ElementalSwordTest {
    @Test
    void aHitWithTheSwordAlsoStrikesTheMobBesideItsTarget() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos pos = new BlockPos(-28600, 64, 28600);
        // The player stands 2 blocks from the target along z, within reach for the hit.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() - 1.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.ELEMENTAL_SWORD.get()));
        Cow target = EntityType.f_20557_.m_20615_(level), beside = EntityType.f_20557_.m_20615_(level);
        target.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // The second cow is 0.6 blocks to the target's side, close enough for the side hit to
        // land.
        beside.m_6034_(pos.m_123341_() + 1.1, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(target);
        level.m_7967_(beside);
        try {
            // Only the target is attacked, so any damage to the other cow must come from the side
            // hit.
            player.m_5706_(target);
            assertTrue(target.m_21223_() < target.m_21233_());
            assertTrue(beside.m_21223_() < beside.m_21233_(), "the side hit reached the mob beside");
        } finally {
            target.m_146870_();
            beside.m_146870_();
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }
}
