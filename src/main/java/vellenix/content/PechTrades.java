/*
 * Holds the Pech reward tables loaded from the datapack file thaumcraft:default under pech_trades,
 * and picks rewards from them. decode checks that there are exactly three professions, that each
 * row's value is 1 to 5 with a non-empty stack, and that each profession covers all five tiers.
 * Only after a whole table passes is it published to the volatile pools list that select reads.
 * dungeon draws low-weight single items from the thaumcraft:dungeon chest table instead.
 */
package vellenix.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddReloadListenerEvent;

public class PechTrades {
    public record Entry(int value, ItemStack stack, boolean prechargedAmulet) {
        public Entry(int value, ItemStack stack) {
            this(value, stack, false);
        }

        /**
         * The stack is copied on the way in and again in stack(), so the stored template can't be
         * changed by the caller or by a receiver.
         */
        public Entry {
            stack = stack.m_41777_();
        }

        public ItemStack stack() {
            return stack.m_41777_();
        }

        public ItemStack generate(RandomSource random) {
            // Precharged amulet rows build a new amulet from the random source; other rows hand
            // out a copy of the template.
            return prechargedAmulet ? LegacyLootTemplates.prechargedAmulet(random::m_188503_) : stack();
        }
    }

    /**
     * Replaced as a whole on each reload; volatile so threads reading it see the new table.
     */
    private static volatile List<List<Entry>> pools = List.of();

    public static List<List<Entry>> decode(JsonObject root) {
        ArrayList<List<Entry>> result = new ArrayList<>();
        for (JsonElement profession : root.getAsJsonArray("professions")) {
            ArrayList<Entry> rows = new ArrayList<>();
            for (JsonElement data : profession.getAsJsonArray()) {
                JsonObject row = data.getAsJsonObject();
                int value = row.get("value").getAsInt();
                ItemStack stack = LegacyLootTemplates.decode(row.getAsJsonObject("stack"));
                if (value < 1 || value > 5 || stack.m_41619_()) {
                    throw new IllegalArgumentException("Invalid Pech trade");
                }
                // The precharged_amulet flag is read from inside the "stack" object and defaults
                // to false.
                rows.add(new Entry(value, stack, GsonHelper.m_13855_(row.getAsJsonObject("stack"), "precharged_amulet", false)));
            }
            // Every profession needs at least one row for each tier from 1 to 5, so select has a
            // candidate for any tier in that range.
            for (int i = 1; i <= 5; i++) {
                int expected = i;
                if (rows.stream().noneMatch(row -> row.value() == expected)) {
                    throw new IllegalArgumentException("Missing Pech value tier " + expected);
                }
            }
            result.add(List.copyOf(rows));
        }
        // The position in this list is the profession number that select indexes with.
        if (result.size() != 3) {
            throw new IllegalArgumentException("Pech requires all three professions");
        }
        return List.copyOf(result);
    }

    public static ItemStack select(int profession, int value, RandomSource random) {
        // Only rows whose value equals the requested tier are eligible, and one is picked
        // uniformly.
        List<Entry> eligible = pools.get(profession).stream().filter(row -> row.value() == value).toList();
        return eligible.isEmpty() ? ItemStack.f_41583_ : eligible.get(random.m_188503_(eligible.size())).generate(random);
    }

    public static ItemStack dungeon(RandomSource random) {
        // Keeps entries with weight at most 5 and maximum at most 1, then picks uniformly,
        // ignoring weight.
        List<LegacyChestContents.Entry> eligible = LegacyChestTables.require(ResourceLocation.parse("thaumcraft:dungeon"))
                .entries().stream().filter(row -> row.weight() <= 5 && row.maximum() <= 1).toList();
        if (eligible.isEmpty()) {
            return ItemStack.f_41583_;
        }
        LegacyChestContents.Entry entry = eligible.get(random.m_188503_(eligible.size()));
        return entry.generate(random);
    }

    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new SimpleJsonResourceReloadListener(new Gson(), "pech_trades") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources,
                                   ProfilerFiller profiler) {
                // Other files in the directory are ignored. A missing file or a failed decode
                // throws before assignment, so pools keeps its previous table.
                JsonElement data = files.get(ResourceLocation.parse("thaumcraft:default"));
                if (data == null) {
                    throw new IllegalArgumentException("Missing Pech trades");
                }
                pools = decode(data.getAsJsonObject());
            }
        });
    }
}
