/*
 * Drives the thaumometer through a booted server. Each test first prepares the player's stored
 * knowledge with KnowledgeSavedData.update and places a target in the level. It then puts a
 * thaumometer in the main hand, uses it, and ticks the server ScanProgress.USE_DURATION times
 * before reading a fresh snapshot. The block test expects the arbor pool to grow, exactly one
 * object scan, and no gain from scanning the same log again. The mob test expects one entity scan
 * and the @ALUMENTUM marker while ALUMENTUM stays incomplete. The finally blocks undo the level
 * changes even when an assertion fails.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.TCItems;

class ThaumometerScanTest {
    @Test
    void holdingTheThaumometerOnABlockScansItOnceForItsAspects() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        player.m_6034_(0.5, 100, 0.5);
        player.m_146922_(-90);
        player.m_146926_(0);
        // The log's position is derived from the player, so it must be computed after the position
        // and angles above are set.
        BlockPos log = BlockPos.m_274446_(player.m_146892_()).m_122030_(2);
        level.m_7731_(log, ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse("minecraft:cherry_log")).m_49966_(), 3);
        // Arbor is scanned only by a player who knows its components.
        data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.discover(TCAspects.catalog().require("herba"));
            // Scans are cleared so that the later check for exactly one object key counts only
            // this test's scan.
            return knowledge.clearScans();
        });
        Aspect arbor = TCAspects.catalog().require("arbor");
        // Arbor is read before the scan so the check compares against the starting amount, not
        // zero; orElseThrow fails the test if the player has no stored knowledge.
        int before = data.snapshot(player.m_20148_()).orElseThrow().poolAmount(arbor);

        try {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMOMETER.get()));
            player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, player, InteractionHand.MAIN_HAND);
            // Ticking as many times as ScanProgress.USE_DURATION gives the use time to finish
            // before knowledge is read.
            for (int tick = 0; tick < ScanProgress.USE_DURATION; tick++) server.tick();

            // This snapshot is kept, and the repeat check below compares a newer snapshot against
            // it.
            PlayerKnowledge after = data.snapshot(player.m_20148_()).orElseThrow();
            assertTrue(after.poolAmount(arbor) > before, "arbor " + before + " -> " + after.poolAmount(arbor));
            assertEquals(1, after.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).size());
            assertFalse(player.m_6117_());

            // The same log a second time gives nothing more.
            player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, player, InteractionHand.MAIN_HAND);
            for (int tick = 0; tick < ScanProgress.USE_DURATION; tick++) server.tick();
            // The second use must leave arbor exactly where the first left it; counting the log
            // twice would raise it.
            assertEquals(after.poolAmount(arbor), data.snapshot(player.m_20148_()).orElseThrow().poolAmount(arbor));
        } finally {
            // The log's block is reset to Blocks.f_50016_ even when an assertion fails.
            level.m_7731_(log, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void scanningAMobRevealsAClueToTheHiddenResearchItTriggers() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        // @ALUMENTUM is forgotten and scans cleared, so the marker checked below can only come
        // from this scan.
        data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.discover(TCAspects.catalog().require("victus"));
            knowledge.discover(TCAspects.catalog().require("herba"));
            knowledge.forgetResearch("@ALUMENTUM");
            return knowledge.clearScans();
        });
        player.m_6034_(0.5, 100, 0.5);
        player.m_146922_(90);
        player.m_146926_(0);
        Creeper creeper = EntityType.f_20558_.m_20615_(level);
        // It stands still on a block of its own while it is scanned.
        creeper.m_6034_(-2.5, 100, 0.5);
        creeper.m_21557_(true);
        BlockPos ground = BlockPos.m_274446_(creeper.m_20182_()).m_7495_();
        // The block placed under the creeper is reset in finally, after the creeper is removed.
        level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        level.m_7967_(creeper);
        try {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMOMETER.get()));
            player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, player, InteractionHand.MAIN_HAND);
            for (int tick = 0; tick < ScanProgress.USE_DURATION; tick++) server.tick();
            PlayerKnowledge after = data.snapshot(player.m_20148_()).orElseThrow();
            assertEquals(1, after.scannedKeys(PlayerKnowledge.ScanKind.ENTITY).size());
            // The scan must add the @ALUMENTUM marker while ResearchCatalogs.rules() still finds
            // ALUMENTUM incomplete: a clue is given, not the research.
            assertTrue(after.researchMarkers().contains("@ALUMENTUM"));
            assertFalse(ResearchCatalogs.rules().completed(after, "ALUMENTUM"));
        } finally {
            creeper.m_146870_();
            level.m_7731_(ground, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
