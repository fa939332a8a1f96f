/*
 * Reads one knowledge fragment as the first logged-in player and checks that the held stack drops
 * by one and that every primal aspect's pool rises by 1 or 2 points. The gain is measured against
 * the known-aspect map taken before the read.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.TCItems;

class KnowledgeFragmentsTest {
    @Test
    void readingAFragmentGivesEachGrantedAspectOneOrTwoPointsAndUsesItUp() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        // before comes from knownAspects and after from poolAmount; getOrDefault counts an aspect
        // missing from before as 0.
        Map<Aspect, Integer> before = data.snapshot(player.m_20148_()).orElseThrow().knownAspects();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.KNOWLEDGE_FRAGMENT.get(), 2));
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        // Holding 2 fragments, one is left after a single read.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        PlayerKnowledge after = data.snapshot(player.m_20148_()).orElseThrow();
        for (Aspect primal : TCAspects.catalog().primals()) {
            int gained = after.poolAmount(primal) - before.getOrDefault(primal, 0);
            assertTrue(gained == 1 || gained == 2, primal.tag() + " gained " + gained);
        }
    }
}
