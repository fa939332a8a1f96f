package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkStatus;
import org.junit.jupiter.api.Test;

/** New chunks get the mod's ores at once and their aura nodes on the server ticks after. */
class WorldGenerationTest {
    @Test
    void newChunksGetOresAndLaterAuraNodes() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        int ores = 0;
        for (int x = 400; x < 410; x++) {
            for (int z = 0; z < 10; z++) {
                level.m_7726_().m_7587_(x, z, ChunkStatus.f_62326_, true);
                for (int bx = 0; bx < 16; bx++) for (int bz = 0; bz < 16; bz++) for (int y = -64; y < -53; y++) {
                    if (level.m_8055_(new BlockPos(x * 16 + bx, y, z * 16 + bz)).m_60734_() instanceof LegacyOreBlock) ores++;
                }
            }
        }
        assertTrue(ores > 0, "ores replace the ground's stone");
        for (int tick = 0; tick < 120; tick++) server.tick();
        List<AuraNodeBlockEntity> nodes = new ArrayList<>();
        for (int x = 400; x < 410; x++) {
            for (int z = 0; z < 10; z++) {
                for (BlockEntity entity : level.blockEntitiesIn(x, z)) {
                    if (entity instanceof AuraNodeBlockEntity node) nodes.add(node);
                }
            }
        }
        assertFalse(nodes.isEmpty(), "the queued chunks get wild nodes");
        for (AuraNodeBlockEntity node : nodes) {
            assertFalse(node.aspects().isEmpty(), "a node has the aura of its biome");
            assertFalse(node.nodeId().isEmpty());
        }
    }
}
