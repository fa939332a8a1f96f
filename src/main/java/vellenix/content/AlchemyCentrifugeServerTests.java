/*
 * Runs server-side game tests for the alchemy centrifuge. Each test builds a fresh machine through
 * machine and then drives it by calling tick directly through ticks. It checks the machine's state
 * with assertions whose messages state the rule being held. The three tests cover tube intake
 * timing and the redstone pause, random component choice with unit conservation and save/load, and
 * the block's shapes together with its arcane recipe. Every test ends in pass, which logs the test
 * name and calls m_177412_ on the helper.
 */
package vellenix.content;

import com.mojang.logging.LogUtils;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class AlchemyCentrifugeServerTests {
    /**
     * Places a centrifuge block state at the position derived from (4, 4, 4) and casts whatever
     * block entity sits there. The tests depend on that block creating an
     * AlchemyCentrifugeBlockEntity.
     */
    private static AlchemyCentrifugeBlockEntity machine(GameTestHelper test) {
        BlockPos pos = test.m_177449_(new BlockPos(4, 4, 4));
        test.m_177100_().m_46597_(pos, TCArcane.ALCHEMY_CENTRIFUGE.get().m_49966_());
        return (AlchemyCentrifugeBlockEntity)test.m_177100_().m_7702_(pos);
    }

    /**
     * Steps the machine by exact counts, so the timing assertions count machine steps rather than
     * world ticks.
     */
    private static void ticks(AlchemyCentrifugeBlockEntity tile, int amount) {
        for(int i = 0; i < amount; i++) tile.tick();
    }

    @GameTest(template = "wand_test_empty")
    public static void centrifugeFlowTimingAndPause(GameTestHelper test) {
        var level = test.m_177100_();
        var tile = machine(test);
        var pos = tile.m_58899_();
        var compound = TCAspects.catalog().require("victus");
        var primal = TCAspects.catalog().require("aer");
        // The tube sits directly under the machine and is filled through its UP face. Every later
        // intake check reads that face's amount.
        level.m_46597_(pos.m_7495_(), TCArcane.ESSENTIA_TUBE.get().m_49966_());
        EssentiaTubeBlockEntity tube = (EssentiaTubeBlockEntity)level.m_7702_(pos.m_7495_());
        // A primal aspect must be refused: after five steps the tube still holds its unit and the
        // input stays empty.
        tube.addEssentia(primal, 1, Direction.UP);
        ticks(tile, 5);
        test.m_246336_(tile.input() == null && tube.essentiaAmount(Direction.UP) == 1,
                "Primal essentia is not consumed");

        // Five steps is one draw interval. The compound is drawn on the fifth step and processing
        // starts on that same step, so 38 of the 39 processing steps remain.
        tube.takeEssentia(primal, 1, Direction.UP);
        tube.addEssentia(compound, 1, Direction.UP);
        ticks(tile, 5);
        test.m_246336_(tile.input().equals(compound) && tile.process() == 38 && tube.essentiaAmount(Direction.UP) == 0,
                "One compound enters from below every five idle ticks, with processing beginning on that tick");

        // Placing this block beside the machine must freeze it: 50 steps later process is still 38
        // and downward suction is 0.
        level.m_46597_(pos.m_122029_(), Blocks.f_50330_.m_49966_());
        ticks(tile, 50);
        test.m_246336_(tile.process() == 38 && tile.suction(Direction.DOWN) == 0,
                "Redstone freezes processing and suction");

        // After the neighbour is cleared, the remaining 38 steps are traced: 37 steps leave the
        // input present with no output, and the 38th step yields the output.
        level.m_46597_(pos.m_122029_(), Blocks.f_50016_.m_49966_());
        ticks(tile, 37);
        test.m_246336_(tile.input() != null && tile.amount() == 0, "No early output");
        tile.tick();
        test.m_246336_(tile.input() == null && tile.amount() == 1 &&
                compound.components().contains(tile.aspect().tag()),
                "Exactly one component is selected after the remaining processing steps");

        // The single output unit is still stored, so a new compound must stay in the tube through
        // ten steps, which is two draw intervals.
        tube.addEssentia(compound, 1, Direction.UP);
        ticks(tile, 10);
        test.m_246336_(tile.input() == null && tube.essentiaAmount(Direction.UP) == 1,
                "Blocked output prevents automatic input draw");
        // Suction depends only on the empty input: 128 downward and 0 upward. A horizontal side is
        // not connectable.
        test.m_246336_(tile.suction(Direction.DOWN) == 128 && tile.suction(Direction.UP) == 0 &&
                !tile.connectable(Direction.NORTH), "Idle suction follows input state even with output full; ports stay vertical");
        // Extraction from below returns 0 and from above returns the unit.
        test.m_246336_(tile.takeEssentia(tile.aspect(), 1, Direction.DOWN) == 0 &&
                tile.takeEssentia(tile.aspect(), 1, Direction.UP) == 1, "Only the top permits extraction");
        pass(test, "flow-timing-redstone");
    }

    @GameTest(template = "wand_test_empty")
    public static void centrifugeRandomComponentsAndConservation(GameTestHelper test) {
        var level = test.m_177100_();
        var tile = machine(test);
        var compound = TCAspects.catalog().require("victus");
        HashSet<String> observed = new HashSet<>();
        // Zero and negative offers add nothing and leave the input empty.
        test.m_246336_(tile.addEssentia(compound, 0, Direction.DOWN) == 0 && tile.input() == null &&
                tile.addEssentia(compound, -1, Direction.DOWN) == 0, "Nonpositive input cannot manufacture essentia");
        // Reseeds the level random with a different seed for each of the 64 samples, so the run
        // repeats exactly and still reaches both components.
        for(int sample = 0; sample < 64; sample++) {
            level.f_46441_.m_188584_(sample * 104729L);
            // A side face refuses the offer. The lower face accepts only 1 of the 10 units
            // offered.
            test.m_246336_(tile.addEssentia(compound, 10, Direction.WEST) == 0 &&
                    tile.addEssentia(compound, 10, Direction.DOWN) == 1,
                    "Only the lower input accepts one unit");
            // An input added directly needs all 39 steps, because no draw step comes first.
            ticks(tile, 39);
            var output = tile.aspect();
            test.m_246336_(output != null && compound.components().contains(output.tag()),
                    "Every output is one of the two immediate components");
            observed.add(output.tag());
            // Withdrawals are all-or-nothing: 0 requested returns 0, 64 requested against 1 stored
            // returns 0 and keeps the unit, and 1 requested returns 1.
            test.m_246336_(tile.takeEssentia(output, 0, Direction.UP) == 0 && tile.amount() == 1,
                    "Zero withdrawal cannot remove output");
            test.m_246336_(tile.takeEssentia(output, 64, Direction.UP) == 0 && tile.amount() == 1,
                    "Oversized atomic withdrawal is rejected");
            test.m_246336_(tile.takeEssentia(output, 1, Direction.UP) == 1 && tile.amount() == 0,
                    "Exact withdrawal conserves the stored unit");
        }
        test.m_246336_(observed.size() == 2, "Seeded sample exercises both random branches");

        // A compound waits as input while aer is written straight into the output. Because the
        // output is occupied, 39 steps bring process to 0 without completing or replacing either
        // reservoir.
        tile.addEssentia(compound, 1, Direction.DOWN);
        tile.addToContainer(TCAspects.catalog().require("aer"), 1);
        ticks(tile, 39);
        test.m_246336_(tile.input() != null && tile.process() == 0 && tile.aspect().tag().equals("aer"),
                "Direct container insertion fills output while an input waits without overwriting either");

        // Round-trips the entity through its saved tag into a new entity at the same position and
        // level.
        var saved = tile.m_187482_();
        AlchemyCentrifugeBlockEntity restored = new AlchemyCentrifugeBlockEntity(tile.m_58899_(), tile.m_58900_());
        restored.m_142339_(level);
        restored.m_142466_(saved);
        test.m_246336_(restored.input().equals(compound) && restored.aspect().tag().equals("aer") &&
                restored.process() == 0, "Both reservoirs persist but process counter does not");
        // Freeing the output lets the loaded input finish in a single step. A loaded process of 0
        // therefore counts as finished rather than restarting the 39-step run.
        restored.takeFromContainer(restored.aspect(), 1);
        restored.tick();
        test.m_246336_(restored.input() == null && restored.amount() == 1,
                "Loaded unfinished work completes on the next unpowered tick after output is free");

        // Rewrites the saved input to a primal aspect and reloads. The next step must discard it
        // without throwing.
        saved.m_128359_("aspectIn", "aer");
        restored.m_142466_(saved);
        restored.tick();
        test.m_246336_(restored.input() == null, "Malformed primal input cannot crash component selection");
        pass(test, "random-conservation-save");
    }

    @GameTest(template = "wand_test_empty")
    public static void centrifugeRecipeAndGeometry(GameTestHelper test) {
        var level = test.m_177100_();
        var tile = machine(test);
        var state = tile.m_58900_();
        // The outline box must span 0.25 to 0.75 on its f_82288_/f_82291_ axis. The collision
        // box's m_82362_ value must be 0.5, so both match the narrow device rather than a full
        // cube.
        var shape = state.m_60808_(level, tile.m_58899_()).m_83215_();
        test.m_246336_(shape.f_82288_ == 0.25D && shape.f_82291_ == 0.75D &&
                state.m_60812_(level, tile.m_58899_()).m_83215_().m_82362_() == 0.5D,
                "Collision follows the actual narrow device shape");

        // A stub menu exists only so a TransientCraftingContainer can be built. Its overrides do
        // nothing.
        var menu = new AbstractContainerMenu(null, 0) {
            public boolean m_6875_(Player player) { return true; }
            public ItemStack m_7648_(Player player, int slot) {
                return ItemStack.f_41583_;
            }
        };
        // The grid is indexed row by row. Slots 1 and 7 hold tubes above and below the centre, the
        // alembic goes at 3, the construct at 4 (the centre), and a vanilla item at 5.
        var grid = new TransientCraftingContainer(menu, 3, 3);
        grid.m_6836_(1, new ItemStack(TCArcane.ESSENTIA_TUBE.get()));
        grid.m_6836_(3, new ItemStack(TCItems.ALEMBIC.get()));
        grid.m_6836_(4, new ItemStack(TCItems.ALCHEMICAL_CONSTRUCT.get()));
        grid.m_6836_(5, new ItemStack(Items.f_41869_));
        grid.m_6836_(7, new ItemStack(TCArcane.ESSENTIA_TUBE.get()));
        // Finds the registered recipe by the end of its id path. orElseThrow fails the test if no
        // such recipe is registered.
        var recipe = level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
                .filter(value -> value.m_6423_().m_135815_().endsWith("alchemy_centrifuge")).findFirst().orElseThrow();
        test.m_246336_(recipe.m_5818_(grid, level) && recipe.m_5874_(grid, level.m_9598_())
                .m_150930_(TCItems.ALCHEMY_CENTRIFUGE.get()) && recipe.visCost(grid).size() == 3 &&
                recipe.visCost(grid).values().stream().allMatch(cost -> cost == 5),
                "Actual recipe has three five-vis costs and correct ingredients");
        pass(test, "recipe-geometry");
    }

    /**
     * Logs the test name before finishing, so the server log shows which checks completed.
     */
    private static void pass(GameTestHelper test, String name) {
        LogUtils.getLogger().info("Centrifuge test passed: {}", name);
        test.m_177412_();
    }
}
