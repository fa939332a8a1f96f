package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Breaking stone with the primal crusher breaks the plane of stone around it, whose drops fly to the player; a bookshelf in it stays. */
class PrimalCrusherTest {
    @Test
    void crusherBreaksThePlaneOfStoneFacingThePlayer() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // Nine blocks in the x–y plane at z 3305 around the centre. The corner at (+1, +1) is the
        // block that must stay; the other eight are the stone.
        BlockPos center = new BlockPos(3300, 70, 3305);
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                level.m_7731_(center.m_7918_(x, y, 0), (x == 1 && y == 1 ? Blocks.f_50078_ : Blocks.f_50069_).m_49966_(), 3);
        // The player stands south of the wall looking north at its centre.
        player.m_7678_(3300.5, 70 - 1.62 + 0.5, 3308.5, 180, 0);
        ItemStack crusher = new ItemStack(TCItems.PRIMAL_CRUSHER.get());
        player.m_21008_(InteractionHand.MAIN_HAND, crusher);
        try {
            // Only the centre is broken here. The rest of the plane must go in this same call,
            // because the count below runs without a tick.
            assertTrue(player.f_8941_.m_9280_(center));
            int stone = 0;
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    if (!level.m_8055_(center.m_7918_(x, y, 0)).m_60795_()) stone++;
            assertEquals(1, stone, "only the bookshelf is left");
            assertTrue(level.m_8055_(center.m_7918_(1, 1, 0)).m_60713_(Blocks.f_50078_));
            // Eight points: the centre counts as one of the eight stones, and the kept block
            // counts as none.
            assertEquals(8, crusher.m_41773_(), "a point of wear for each stone");
            // The drops fly to the player, who picks them up as they arrive.
            for (int tick = 0; tick < 60; tick++) server.tick();
            assertEquals(8, player.m_150109_().m_18947_(Blocks.f_50069_.m_5456_()));
        } finally {
            player.m_150109_().m_6211_();
            // Only the kept block is cleared; the eight stone cells are expected empty after the
            // break.
            level.m_7731_(center.m_7918_(1, 1, 0), Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
