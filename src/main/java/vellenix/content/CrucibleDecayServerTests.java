/*
 * Game test that surrounds a crucible with blocks, puts nitor underneath and drives its tick by
 * hand to check decay timing, overflow and comparator output. Each phase starts from known heat,
 * water and aspects loaded by seed, and ticks counts calls to tick. The checks cover the first
 * decay 201 ticks after seeding with heat 200, the 100-tick repeat, a 250-tick wait after a
 * dissolve, and a decay phase that survives a save and reload. They also cover overflow above 100
 * aspects while cold and dry, and the comparator value at nine aspect totals. The finally block
 * calls m_46747_ at the crucible and sets the whole 3x3x3 area to f_50016_ whether the checks pass
 * or throw.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class CrucibleDecayServerTests {
    @GameTest(template = "wand_test_empty")
    public static void crucibleDecayCyclesAndComparatorMatchLegacy(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        Aspect air = TCAspects.catalog().require("aer"), metal = TCAspects.catalog().require("metallum");
        level.m_7731_(pos, TCArcane.CRUCIBLE.get().m_49966_(), 2);
        CrucibleBlockEntity tile = (CrucibleBlockEntity) level.m_7702_(pos);
        try {
            // Every neighbour except the crucible is filled, then the block below is replaced with
            // nitor so tick finds it there.
            for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1)))
                if (!p.equals(pos)) level.m_7731_(p, Blocks.f_50069_.m_49966_(), 2);
            level.m_7731_(pos.m_7495_(), TCArcane.NITOR.get().m_49966_(), 2);
            // One aspect from each branch of isPrimal. Re-seeding resets heat, water and aspects
            // between the two runs.
            for (Aspect aspect : List.of(air, metal)) {
                seed(tile, 200, 1000, new AspectAmounts().add(aspect, 10));
                ticks(tile, 200);
                test.m_246336_(tile.contents().aspects().amount(aspect) == 10 && tile.contents().water() == 1000,
                        "No decomposition through initial tick 200");
                tile.tick();
                // One decay step removes one unit of the aspect and 2 mB of water: 10 → 9 and 1000
                // → 998.
                test.m_246336_(tile.contents().aspects().amount(aspect) == 9 && tile.contents().water() == 998,
                        "First decay at 201 debits one aspect and 2 mB");
                // A compound's lost unit reappears as one unit of a component, so the total stays
                // 10. A primal unit simply vanishes, leaving 9.
                long total = aspect.isPrimal() ? 9 : 10;
                test.m_246336_(tile.contents().aspects().total() == total,
                        "Compound converts to exactly one component; primal disappears");
                if (!aspect.isPrimal()) {
                    int children = aspect.components().stream()
                            .mapToInt(id -> tile.contents().aspects().amount(TCAspects.catalog().require(id))).sum();
                    test.m_246336_(children == 1, "Output is an actual legacy component");
                }
                ticks(tile, 100);
                test.m_246336_(tile.contents().water() == 998, "Subsequent cycle waits 100 ticks");
                tile.tick();
                test.m_246336_(tile.contents().water() == 996, "Subsequent decay at 101 ticks");
            }

            // The contents are seeded empty with heat 200, then 10 aer is dissolved, which the
            // checks expect to restart the countdown at 250 ticks.
            seed(tile, 200, 1000, new AspectAmounts());
            tile.contents().dissolve(new AspectAmounts().add(air, 10));
            ticks(tile, 250);
            test.m_246336_(tile.contents().water() == 1000, "Dissolve resets grace period to 250 ticks");
            tile.tick();
            test.m_246336_(tile.contents().water() == 998, "Dissolve grace ends at 251");
            // The save and reload come just after a decay, and the next decay must still come 101
            // ticks later, as without the reload.
            CompoundTag saved = tile.m_187482_();
            tile.m_142466_(saved);
            ticks(tile, 100);
            test.m_246336_(tile.contents().water() == 998, "NBT retains elapsed decay phase");
            tile.tick();
            test.m_246336_(tile.contents().water() == 996, "Reload continues the next decay at 101");

            // Heat 0, water 0 and 102 aspects. The excess leaks one unit every fifth tick (102 →
            // 101 at tick 5, → 100 at tick 10), then stops at 100, and 205 further ticks show no
            // decay without heat.
            seed(tile, 0, 0, new AspectAmounts().add(air, 102));
            ticks(tile, 4);
            test.m_246336_(tile.contents().aspects().total() == 102, "Overflow waits for fifth tick");
            tile.tick();
            test.m_246336_(tile.contents().aspects().total() == 101, "Cold dry overflow at fifth tick");
            ticks(tile, 5);
            test.m_246336_(tile.contents().aspects().total() == 100, "Second overflow reaches limit");
            ticks(tile, 205);
            test.m_246336_(tile.contents().aspects().total() == 100, "No overflow at exact capacity or cold decay");

            // Each amount is seeded alone before m_6782_ is read. The values step from 1 to 15
            // across the range and stay at 15 for 100 and above.
            for (int amount : new int[] {0, 1, 7, 8, 50, 99, 100, 101, 1000}) {
                seed(tile, 0, 0, amount == 0 ? new AspectAmounts() : new AspectAmounts().add(air, amount));
                int output = tile.m_58900_().m_60734_().m_6782_(tile.m_58900_(), level, pos);
                int i;
                switch (amount) {
                    case 0 ->
                        i = 0;
                    case 1, 7 ->
                        i = 1;
                    case 8 ->
                        i = 2;
                    case 50 ->
                        i = 8;
                    case 99 ->
                        i = 14;
                    case 100, 101, 1000 ->
                        i = 15;
                    default ->
                        throw new AssertionError();
                }
                int expected = i;
                test.m_246336_(output == expected,
                        "Legacy comparator boundary " + amount + ": " + output + " != " + expected);
            }
        } finally {
            level.m_46747_(pos);
            for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1)))
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
        }
        VelleNix.LOGGER.info("PASS crucibleDecayCyclesAndComparatorMatchLegacy: initial/repeat/dissolve/reload grace, primal/compound, cold dry overflow and nine comparator boundaries");
        test.m_177412_();
    }

    /**
     * Each call counts as one tick for the timing checks, whatever the real server clock does.
     */
    private static void ticks(CrucibleBlockEntity tile, int count) {
        for (int i = 0; i < count; i++) tile.tick();
    }

    /**
     * Builds a tag with only heat, water and aspects and loads it into the live entity. Because it
     * has no "AutomationItems" key, the automation inventory is left as it was.
     */
    private static void seed(CrucibleBlockEntity tile, int heat, int water, AspectAmounts aspects) {
        CompoundTag tag = new CompoundTag();
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        AspectNbt.write(tag, aspects);
        tile.m_142466_(tag);
    }
}
