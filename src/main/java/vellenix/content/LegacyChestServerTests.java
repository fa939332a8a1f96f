/*
 * Game tests that run LegacyChestContents.fill on small SimpleContainers and check what lands in
 * each slot. Randomness is scripted in two ways. The first test uses a seeded LegacyRandomSource
 * whose 27-bound draws come from a counter. The others use Sequence, which replays fixed values
 * and throws as soon as fill asks for a bound other than the next one expected. Each test also
 * checks that the entry templates held by the contents object keep their own state after
 * generation.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class LegacyChestServerTests {
    private LegacyChestServerTests() {
    }

    @GameTest(template = "wand_test_empty")
    public static void chestBooksAreInitializedBeforeRollsAndSharedWithinOneChest(GameTestHelper helper) {
        // One entry with count 1 and weight 1, so every roll picks this book entry and yields a
        // single book.
        LegacyChestContents contents = new LegacyChestContents(List.of(new LegacyChestContents.Entry(
                new ItemStack(Items.f_42690_), 1, 1, 1, true)));
        LegacyRandomSource random = new LegacyRandomSource(712L) {
            // Starts at 0, so the eight 27-bound draws return 0 through 7.
            int nextSlot;

            // Slot rolls walk through the chest in order so every roll lands in a fresh slot.
            @Override
            public int m_188503_(int bound) {
                if (bound == 27) return nextSlot++ % 27;
                return super.m_188503_(bound);
            }
        };
        SimpleContainer chest = new SimpleContainer(27);
        // With distinct forced slots no roll can overwrite another, so fewer than eight filled
        // slots would mean some roll produced nothing.
        contents.fill(chest, 8, random);
        ArrayList<ItemStack> books = new ArrayList<>();
        for (int slot = 0; slot < 27; slot++) {
            if (!chest.m_8020_(slot).m_41619_()) books.add(chest.m_8020_(slot));
        }
        helper.m_246336_(books.size() == 8, "Eight independent rolls populated eight deliberately distinct slots");
        for (ItemStack book : books) {
            helper.m_246336_(book.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(book).isEmpty(),
                    "Every book contains actual native enchantments");
        }
        // Compares each book's whole tag text; a single distinct value would mean all eight share
        // one enchantment roll.
        helper.m_246336_(books.stream().map(stack -> stack.m_41783_().toString()).distinct().count() > 1,
                "Books are rolled independently");
        // The template was built without a tag, so any tag on it now could only have come from
        // fill.
        helper.m_246336_(!contents.entries().get(0).stack().m_41782_(),
                "Chest generation never writes the rolled book back to the global pool");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void weightBoundariesAndSlotOverwritesPreserveTheOldSequence(GameTestHelper helper) {
        LegacyChestContents contents = new LegacyChestContents(List.of(
                new LegacyChestContents.Entry(new ItemStack(Items.f_42416_), 1, 4, 10),
                new LegacyChestContents.Entry(new ItemStack(Items.f_42406_), 1, 1, 3)));
        // With weights 10 and 3 the pick draw covers 0..12. Values 0 to 9 map to the first entry
        // and 10 to 12 to the second, so 9 and 10 sit on either side of the boundary.
        helper.m_246336_(contents.select(bound -> 9).stack().m_150930_(Items.f_42416_)
                && contents.select(bound -> 10).stack().m_150930_(Items.f_42406_),
                "Intervals are consecutive and preserve table order");
        SimpleContainer chest = new SimpleContainer(3);
        // Slot 1 is filled beforehand to show that fill leaves it in place.
        chest.m_6836_(1, new ItemStack(Items.f_42415_));
        // Expected draws per roll: entry pick over 13, then count over max-min+1 (4 for the first
        // entry, 1 for the second). Count draw 3 gives 1+3 = 4 items.
        Sequence calls = new Sequence(
                new int[]{13, 4, 13, 1},
                new int[]{0, 3, 12, 0});
        // The script has no bound-3 draw, so a slot request through the operator would throw. Pick
        // 0 with count draw 3 should leave four items in slot 0, and pick 12 should put the second
        // item in slot 2.
        contents.fill(chest, 2, calls);
        helper.m_246336_(calls.finished() && chest.m_8020_(1).m_150930_(Items.f_42415_)
                        && chest.m_8020_(1).m_41613_() == 1,
                "Existing contents survive loot insertion");
        helper.m_246336_(chest.m_8020_(0).m_150930_(Items.f_42416_) && chest.m_8020_(0).m_41613_() == 4
                        && chest.m_8020_(2).m_150930_(Items.f_42406_),
                "Both rolls occupy available slots");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void oversizedResultsSplitIntoSinglesAndNeverMutateTemplates(GameTestHelper helper) {
        ItemStack source = new ItemStack(Items.f_42383_);
        // The tag is set before the entry is built and changed right after, so the later check
        // shows whether the entry keeps the value it was built with.
        source.m_41784_().m_128359_("owner", "old");
        LegacyChestContents contents = new LegacyChestContents(List.of(
                new LegacyChestContents.Entry(source, 3, 3, 1)));
        source.m_41784_().m_128359_("owner", "changed");
        SimpleContainer chest = new SimpleContainer(3);
        // Weight 1 and fixed count 3 make both bounds 1 (the count bound is 3-3+1), and both draws
        // are answered with 0.
        Sequence calls = new Sequence(new int[]{1, 1}, new int[]{0, 0});
        contents.fill(chest, 1, calls);
        helper.m_246336_(calls.finished() && chest.m_8020_(0).m_41613_() == 1
                        && chest.m_8020_(1).m_41613_() == 1 && chest.m_8020_(2).m_41613_() == 1,
                "Three nonstackable results occupy three separate slots");
        chest.m_8020_(0).m_41784_().m_128359_("owner", "edited");
        helper.m_246336_(chest.m_8020_(1).m_41783_().m_128461_("owner").equals("old")
                        && contents.entries().get(0).stack().m_41783_().m_128461_("owner").equals("old"),
                "Generated items and templates do not share mutable NBT");
        helper.m_177412_();
    }

    /**
     * Scripted random draws: each call must present the bound at the current index and gets the
     * matching value back.
     */
    private static class Sequence implements IntUnaryOperator {
        private final int[] bounds, values;
        private int index;

        Sequence(int[] bounds, int[] values) {
            this.bounds = bounds;
            this.values = values;
        }

        @Override
        public int applyAsInt(int bound) {
            // Running past the script or meeting a mismatched bound fails the test at once,
            // reporting the index and the bound seen.
            if (index >= bounds.length || bounds[index] != bound) {
                throw new AssertionError("Unexpected random bound or order at " + index + ": " + bound);
            }
            return values[index++];
        }

        /**
         * True only when every scripted value was consumed, so a fill that makes too few draws is
         * caught as well.
         */
        boolean finished() {
            return index == values.length;
        }
    }
}
