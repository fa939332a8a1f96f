package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mobs' jobs that no game test covers, run in the host's level on a stone floor far from the game tests. */
class MobsTest {
    private static final BlockPos FLOOR = new BlockPos(-4000, 100, 0);
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private static Vec3 playerHome;

    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
        player = (ServerPlayer) level.m_6907_().get(0);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(FLOOR.m_7918_(x, 0, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    @AfterEach
    void restorePlayer() {
        if (playerHome != null) {
            player.m_6034_(playerHome.f_82479_, playerHome.f_82480_, playerHome.f_82481_);
        }
        player.m_21153_(player.m_21233_());
        level.m_45976_(Entity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(64))
                .forEach(entity -> { if (entity != player) entity.m_146870_(); });
    }

    private static <T extends Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, double dx, double dz) {
        T entity = type.m_20615_(level);
        entity.m_7678_(FLOOR.m_123341_() + 0.5 + dx, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5 + dz, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    private static void standPlayer(double dx, double dz) {
        playerHome = player.m_20182_();
        player.m_6034_(FLOOR.m_123341_() + 0.5 + dx, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5 + dz);
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    @Test
    void giantBrainyZombieGrowsWithAngerAndHuntsThePlayer() {
        GiantBrainyZombieEntity giant = spawn(TCEntities.GIANT_BRAINY_ZOMBIE.get(), 0, 0);
        for (int i = 0; i < 5; i++) giant.m_6469_(level.m_269111_().m_269425_(), 1.0F);
        assertEquals(1.5F, giant.anger(), 1.0E-4F);
        assertEquals(0.9F, giant.m_20205_(), 1.0E-4F);
        assertEquals(55.0F, giant.m_21223_(), 1.0E-4F);
        standPlayer(6, 0);
        for (int i = 0; i < 200 && player.m_21223_() == player.m_21233_(); i++) tick(1);
        assertTrue(player.m_21223_() < player.m_21233_(), "the giant walked to the player and struck");
        assertTrue(giant.anger() < 1.5F, "anger cools off");
    }
}
