/*
 * Puts a research table at 200, 100, 200 above 196 water cells in a 7-by-4-by-7 box below it and
 * checks its bonuses twice. First, ResearchTableBonuses.recalculate with a draw that always
 * returns 0 must give exactly the set {aqua}; then 600 level ticks must leave aqua in the table's
 * Bonuses list tag. The finally block clears the water and the table whatever the outcome.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.ResearchTableBonuses;

class ResearchTableBonusesTest {
    @Test
    void aTableBesideWaterDrawsAquaFromItsSurroundingsAsTheServerTicks() {
        ServerLevel level = Main.boot().m_129783_();
        BlockPos pos = new BlockPos(200, 100, 200);
        level.m_7731_(pos, TCTables.TABLE.get().m_49966_(), 2);
        // Enough water that a whole scan missing its one-in-fifteen draw on every block never happens in practice.
        var water = BlockPos.m_121940_(pos.m_7918_(-3, -4, -3), pos.m_7918_(3, -1, 3));
        try {
            water.forEach(cell -> level.m_7731_(cell, Blocks.f_49990_.m_49966_(), 2));
            // Aspect tags in catalog order, the order recalculate is given.
            List<String> order = TCAspects.catalog().all().stream().map(Aspect::tag).toList();
            // With every draw coming up lucky, the first source on the scan gives its aspect.
            assertEquals(Set.of("aqua"), ResearchTableBonuses.recalculate(Set.of(),
                    new ResearchTableEnvironment(level, pos), order, bound -> 0));
            // Cast of the block entity at pos, which placing TCTables.TABLE there must have
            // created.
            ResearchTableBlockEntity table = (ResearchTableBlockEntity) level.m_7702_(pos);
            // Ticks only this level, 600 times, for the table to recalculate on its own.
            for (int tick = 0; tick < 600; tick++) level.tick();
            assertTrue(table.m_187482_().m_128437_("Bonuses", 8).toString().contains("aqua"));
        } finally {
            water.forEach(cell -> level.m_7731_(cell, Blocks.f_50016_.m_49966_(), 2));
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        }
    }
}
