/*
 * Loads weighted fishing rewards from a JSON resource on each data reload and picks one of them
 * for a golem's catch. The reload listener reads the single `thaumcraft:default` file under
 * `golem_fishing` and passes it to `decode`. `decode` checks the junk, treasure and fish pools and
 * builds immutable lists, which replace the shared `pools` map in one write. `select` reads that
 * map, rolls a weighted entry, and can add wear and enchantments to a copy of the entry's stack.
 * `nativeLoot` skips these pools and rolls the game's built-in fishing tables for the same three
 * pool names.
 */
package vellenix.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.event.AddReloadListenerEvent;

public class GolemFishingLoot {
    /**
     * One reward. The constructor rejects empty stacks, non-positive weights, and damage fractions
     * outside 0..1. It also rejects a non-zero fraction that wears off less than one point: a
     * fraction of 0.005 on a stack with 100 durability gives (int) 0.5 = 0, so it throws.
     */
    public record Entry(ItemStack stack, int weight, float damage, boolean enchant) {
        public Entry(ItemStack stack, int weight, float damage, boolean enchant) {
            // Copies the stack so later changes to the caller's stack cannot alter the stored
            // reward.
            stack = stack.m_41777_();
            // A damaged reward must leave at least one point of wear to apply
            if (stack.m_41619_() || weight <= 0 || !Float.isFinite(damage) || damage < 0 || damage > 1
                    || damage > 0 && (int) (stack.m_41776_() * damage) < 1)
                throw new IllegalArgumentException("Invalid golem fishing reward");
            this.stack = stack;
            this.weight = weight;
            this.damage = damage;
            this.enchant = enchant;
        }

        /**
         * Returns a fresh copy each time, because `select` changes the damage of the stack it gets
         * back.
         */
        public ItemStack stack() {
            return stack.m_41777_();
        }
    }

    /**
     * Volatile so a reload's new map is seen whole by other threads. It stays empty until the
     * first reload, so `select` throws before then.
     */
    private static volatile Map<String, List<Entry>> pools = Map.of();

    private GolemFishingLoot() {
    }

    public static Map<String, List<Entry>> decode(JsonObject root) {
        var result = new HashMap<String, List<Entry>>();
        for (var pool : List.of("junk", "treasure", "fish")) {
            var entries = new ArrayList<Entry>();
            // Summed as a long so that an overflowing total can be detected before `select` sums
            // the same weights as an int.
            long weight = 0;
            for (var value : root.getAsJsonArray(pool)) {
                var object = value.getAsJsonObject();
                var entry = new Entry(LegacyLootTemplates.decode(object.getAsJsonObject("stack")),
                        object.get("weight").getAsInt(), object.get("damage").getAsFloat(),
                        object.get("enchant").getAsBoolean());
                entries.add(entry);
                weight += entry.weight();
            }
            // An empty pool would make `select` roll against a bound of zero, and a total above
            // `Integer.MAX_VALUE` would overflow its int sum, so both fail the whole decode.
            if (entries.isEmpty() || weight > Integer.MAX_VALUE)
                throw new IllegalArgumentException("Invalid golem fishing pool " + pool);
            result.put(pool, List.copyOf(entries));
        }
        return Map.copyOf(result);
    }

    public static ItemStack select(String pool, RandomSource random) {
        var entries = pools.get(pool);
        if (entries == null)
            throw new IllegalStateException("Missing golem fishing pool " + pool);
        // The roll falls in [0, total). With weights 3 and 1, rolls 0–2 pick the first entry and
        // roll 3 reaches the second as 3 - 3 = 0.
        int roll = random.m_188503_(entries.stream().mapToInt(Entry::weight).sum());
        for (var entry : entries) {
            if (roll >= entry.weight()) {
                roll -= entry.weight();
                continue;
            }
            var stack = entry.stack();
            if (entry.damage() > 0) {
                // `safe` is the most wear allowed. With 100 durability and fraction 0.9, safe is
                // 90 and the inner expression gives 100 minus a value up to 89, so the result is
                // clamped into 11..90. With fraction 0.4, 100 minus at most 39 never drops below
                // 40, so the wear is exactly 40.
                int safe = (int) (entry.damage() * stack.m_41776_());
                stack.m_41721_(Math.max(1,
                        Math.min(safe, stack.m_41776_() - random.m_188503_(random.m_188503_(safe) + 1))));
            }
            // Enchants at level 30 using the same random source.
            return entry.enchant() ? LegacyRandomEnchantments.apply(stack, 30, random) : stack;
        }
        // Reached only if the per-entry subtraction and the rolled total disagree, since any roll
        // below the total returns inside the loop.
        throw new IllegalStateException("Invalid fishing selection");
    }

    /**
     * Maps `junk` and `treasure` to their own built-in tables and sends any other name to the
     * default table. The loot context puts the origin at the bobber and makes the bobber the
     * source entity, with a new tool stack and the given luck.
     */
    public static List<ItemStack> nativeLoot(ServerLevel level, String pool, GolemBobberEntity bobber, int luck) {
        ResourceLocation table = switch (pool) {
            case "junk" -> BuiltInLootTables.f_78721_;
            case "treasure" -> BuiltInLootTables.f_78722_;
            default -> BuiltInLootTables.f_78723_;
        };
        var parameters = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, bobber.m_20182_())
                .m_287286_(LootContextParams.f_81463_, new ItemStack(Items.f_42523_))
                .m_287286_(LootContextParams.f_81455_, bobber)
                .m_287239_(luck)
                .m_287235_(LootContextParamSets.f_81414_);
        // Looks up the table through the server's loot data and rolls it with the context built
        // above.
        return level.m_7654_().m_278653_().m_278676_(table).m_287195_(parameters);
    }

    /**
     * Registers a JSON listener over the `golem_fishing` folder. The new map is assigned only
     * after `decode` succeeds, so a missing file or a bad file throws and leaves the previous
     * pools in place.
     */
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(
                new SimpleJsonResourceReloadListener(new Gson(), "golem_fishing") {
                    @Override
                    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources,
                                         ProfilerFiller profiler) {
                        var data = files.get(ResourceLocation.parse("thaumcraft:default"));
                        if (data == null)
                            throw new IllegalArgumentException("Missing golem fishing definition");
                        pools = decode(data.getAsJsonObject());
                    }
                });
    }
}
