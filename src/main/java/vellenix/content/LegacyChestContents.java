/*
 * A weighted pool of item templates used to fill containers. select draws a value below the total
 * weight and walks the entries, subtracting weights until one covers the draw. fill repeats that
 * for a set number of rounds and gives each pick a count between its minimum and maximum. It can
 * also turn a pick into an enchanted book carrying the template's NBT, then inserts it into the
 * container with stacking. decode builds the same pool from a JSON entries array.
 */
package vellenix.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

public class LegacyChestContents {
    public record Entry(ItemStack stack, int minimum, int maximum, int weight,
            boolean randomBook, boolean prechargedAmulet) {
        public Entry(ItemStack stack, int minimum, int maximum, int weight, boolean randomBook) {
            this(stack, minimum, maximum, weight, randomBook, false);
        }

        public Entry(ItemStack stack, int minimum, int maximum, int weight) {
            this(stack, minimum, maximum, weight, false);
        }

        /**
         * Rejects empty stacks, a minimum below 1, a maximum below the minimum and a non-positive
         * weight before the template is stored at count 1.
         */
        public Entry {
            if (stack.m_41619_() || minimum < 1 || maximum < minimum || weight <= 0)
                throw new IllegalArgumentException("Invalid legacy chest entry");
            stack = stack.m_41777_();
            stack.m_41764_(1);
        }

        public ItemStack stack() {
            return stack.m_41777_();
        }

        /**
         * Builds one stack at count 1, while fill sets counts itself. For book entries, any NBT on
         * the template is carried onto a plain book before LegacyRandomEnchantments.apply.
         */
        public ItemStack generate(RandomSource random) {
            ItemStack result = prechargedAmulet
                    ? LegacyLootTemplates.prechargedAmulet(random::m_188503_)
                    : stack();
            if (randomBook) {
                ItemStack book = new ItemStack(Items.f_42517_);
                if (result.m_41782_())
                    book.m_41751_(result.m_41783_().m_6426_());
                result = LegacyRandomEnchantments.apply(book, 30, random);
            }
            return result;
        }
    }

    private final List<Entry> entries;
    private final int totalWeight;

    /**
     * Weights are summed as a long, so a total above Integer.MAX_VALUE is caught instead of
     * wrapping. Since every weight is positive, a non-empty pool always has a total of at least 1,
     * which is a valid bound for next.
     */
    public LegacyChestContents(List<Entry> entries) {
        this.entries = List.copyOf(entries);
        if (entries.isEmpty())
            throw new IllegalArgumentException("An empty chest pool cannot be selected");
        long total = entries.stream().mapToLong(Entry::weight).sum();
        if (total > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Legacy chest weights exceed the random bound");
        totalWeight = (int) total;
    }

    public List<Entry> entries() {
        return entries;
    }

    public int totalWeight() {
        return totalWeight;
    }

    /**
     * Example with weights 5, 3, 2 (total 10): a draw of 6 passes the first entry (6 ≥ 5) and
     * becomes 1, then returns the second entry since 1 < 3. The final throw is reached only if the
     * entries' weights disagree with totalWeight, because next already bounds the draw.
     */
    public Entry select(IntUnaryOperator random) {
        int value = next(random, totalWeight);
        for (Entry entry : entries) {
            if (value < entry.weight())
                return entry;
            value -= entry.weight();
        }
        throw new IllegalStateException("Invalid weighted selection");
    }

    /**
     * Book enchanting needs a RandomSource, so this overload refuses pools holding any random_book
     * entry. Other pools run with a null enchantment source.
     */
    public void fill(Container inventory, int rounds, IntUnaryOperator random) {
        if (entries.stream().anyMatch(Entry::randomBook))
            throw new IllegalArgumentException(
                    "Chest book initialization requires a full RandomSource");
        if (rounds < 0 || inventory.m_6643_() <= 0)
            throw new IllegalArgumentException("Invalid chest destination or round count");
        fill(inventory, rounds, random, null);
    }

    public void fill(Container inventory, int rounds, RandomSource random) {
        if (rounds < 0 || inventory.m_6643_() <= 0)
            throw new IllegalArgumentException("Invalid chest destination or round count");
        fill(inventory, rounds, random::m_188503_, random);
    }

    private void fill(Container inventory, int rounds, IntUnaryOperator random,
            RandomSource enchantRandom) {
        InvWrapper handler = new InvWrapper(inventory);
        for (int round = 0; round < rounds; round++) {
            Entry entry = select(random);
            ItemStack stack = entry.prechargedAmulet()
                    ? LegacyLootTemplates.prechargedAmulet(random)
                    : entry.stack();
            // The count is the minimum plus a draw in [0, maximum - minimum]. With minimum 2 and
            // maximum 5, the draw is 0 to 3, giving 2 to 5.
            stack.m_41764_(entry.minimum()
                    + next(random, entry.maximum() - entry.minimum() + 1));
            if (entry.randomBook()) {
                ItemStack book = new ItemStack(Items.f_42517_, stack.m_41613_());
                if (stack.m_41782_())
                    book.m_41751_(stack.m_41783_().m_6426_());
                stack = LegacyRandomEnchantments.apply(book, 30, enchantRandom);
            }
            // insertItemStacked returns what it could not place. When that remainder is not empty,
            // all remaining rounds are skipped.
            if (!ItemHandlerHelper.insertItemStacked(handler, stack, false).m_41619_())
                break;
        }
        inventory.m_6596_();
    }

    /**
     * Checks the caller-supplied draw: anything outside [0, bound) throws rather than picking a
     * wrong entry or count.
     */
    private static int next(IntUnaryOperator random, int bound) {
        int value = random.applyAsInt(bound);
        if (value < 0 || value >= bound)
            throw new IllegalArgumentException("Random source returned an out-of-range value");
        return value;
    }

    /**
     * min and max default to 1, and weight is required. precharged_amulet is read from the stack
     * object, while random_book sits on the entry itself. Invalid numbers fail in the Entry
     * constructor.
     */
    public static LegacyChestContents decode(JsonObject json) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (JsonElement element : GsonHelper.m_13933_(json, "entries")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject result = GsonHelper.m_13930_(entry, "stack");
            ItemStack stack = LegacyLootTemplates.decode(result);
            entries.add(new Entry(stack,
                    GsonHelper.m_13824_(entry, "min", 1),
                    GsonHelper.m_13824_(entry, "max", 1),
                    GsonHelper.m_13927_(entry, "weight"),
                    GsonHelper.m_13855_(entry, "random_book", false),
                    GsonHelper.m_13855_(result, "precharged_amulet", false)));
        }
        return new LegacyChestContents(entries);
    }
}
