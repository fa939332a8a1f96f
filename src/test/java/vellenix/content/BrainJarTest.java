package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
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
        Vec3 start = Vec3.m_82512_(pos).m_82520_(2.5D, 0.0D, 0.0D);
        ExperienceOrb orb = new ExperienceOrb(level, start.f_82479_, start.f_82480_, start.f_82481_, 17);
        level.m_7967_(orb);
        for (int tick = 0; tick < 100 && !orb.m_213877_(); tick++) server.tick();
        assertTrue(orb.m_213877_(), "orb left at " + orb.m_20182_());
        assertEquals(17, jar.experience());
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }
}
