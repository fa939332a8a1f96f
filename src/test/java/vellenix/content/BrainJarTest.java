/*
 * Checks the brain jar over server ticks. One test spawns a 17-point orb 2.5 blocks from a jar and
 * waits up to 100 ticks for the jar to take all of it. The other stores 50 in a jar, stands the
 * first player on it looking down and right-clicks it through the client's mouse handler until the
 * jar lets some out. It then checks that whatever left the jar was gained by that player. Both
 * reset the jar's block, and the second sends the player back home.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The brain jar, as the server ticks it. */
class BrainJarTest {
    @Test
    void aBrainJarPullsANearOrbInAndKeepsItsExperience() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        BlockPos pos = new BlockPos(-9100, 90, 4100);
        level.m_46597_(pos, TCArcane.BRAIN_JAR.get().m_49966_());
        BrainJarBlockEntity jar = (BrainJarBlockEntity) level.m_7702_(pos);
        // The orb starts 2.5 blocks from the jar's centre, near enough to be pulled in.
        Vec3 start = Vec3.m_82512_(pos).m_82520_(2.5D, 0.0D, 0.0D);
        ExperienceOrb orb = new ExperienceOrb(level, start.f_82479_, start.f_82480_, start.f_82481_, 17);
        level.m_7967_(orb);
        // Ticks stop as soon as the orb is gone, or at 100, so a pull that is too slow fails with
        // the orb's position in the message.
        for (int tick = 0; tick < 100 && !orb.m_213877_(); tick++) server.tick();
        assertTrue(orb.m_213877_(), "orb left at " + orb.m_20182_());
        // All 17 points of the one orb must end up in the jar.
        assertEquals(17, jar.experience());
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void experienceLetOutOfTheJarByARightClickGoesToThePlayerBesideIt() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        Vec3 home = player.m_20182_();
        BlockPos pos = new BlockPos(-9150, 90, 4150);
        level.m_46597_(pos, TCArcane.BRAIN_JAR.get().m_49966_());
        BrainJarBlockEntity jar = (BrainJarBlockEntity) level.m_7702_(pos);
        // Starting at 50 makes any release show as a count below 50.
        jar.insertExperience(50, false);
        // Kept so the player's gain can be matched against what the jar loses.
        int before = player.f_36079_;
        // The player stands on the jar looking down, and right-clicks it through the host's mouse.
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 90);
        server.tick();
        // Up to ten press-and-release pairs, each followed by a server tick so the use reaches the
        // server; the loop ends once the jar's count moves.
        for (int click = 0; click < 10 && jar.experience() == 50; click++) {
            Minecraft.m_91087_().f_91067_.m_91530_(0L, 1, 1, 0);
            Minecraft.m_91087_().f_91067_.m_91530_(0L, 1, 0, 0);
            server.tick();
        }
        // One more tick before counting, so the released orbs reach the player.
        server.tick();
        assertTrue(jar.experience() < 50);
        // Every point out of the jar must be the player's, for example 50 down to 40 means 10
        // gained.
        assertEquals(50 - jar.experience(), player.f_36079_ - before, "the orbs let out are the player's");
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }
}
