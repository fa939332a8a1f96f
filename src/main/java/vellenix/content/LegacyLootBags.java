/*
 * Generates random loot-bag rewards from weighted pools loaded from JSON data. The Reload listener
 * decodes every file under legacy_bag_loot into a Pool and publishes the whole set at once through
 * the volatile pools map, which stopped empties again. The static generate looks up the
 * thaumcraft:bags pool and delegates to Pool.generate. A draw either turns into gear, a random
 * weapon or armour piece chosen through gearItem, or walks the entry weights for the requested
 * rarity, with Items.f_42517_ results enchanted through LegacyRandomEnchantments.
 */
package vellenix.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class LegacyLootBags {
    /**
     * Holds the entries of one bag definition and, for each rarity 0 to 2, the sum of their
     * weights; no shown method changes either after construction.
     */
    public static class Pool {
        private final List<Entry> entries;
        private final int[] totals = new int[3];

        private Pool(List<Entry> entries) {
            this.entries = List.copyOf(entries);
            for (int rarity = 0; rarity < 3; rarity++) {
                long total = 0;
                for (Entry entry : entries) total += entry.weights[rarity];
                // Sums are taken in a long so an overflowing total is caught instead of wrapping;
                // a total of zero, from an empty entry list or all-zero weights in one rarity
                // column, is rejected because generate needs a positive bound for its roll, so
                // weights 0,0,0 in column 1 throw even when column 0 is valid.
                if (total < 1 || total > Integer.MAX_VALUE) throw new IllegalArgumentException("Invalid bag weight total");
                totals[rarity] = (int) total;
            }
        }

        public int totalWeight(int rarity) {
            return totals[rarity];
        }

        public ItemStack generate(int rarity, RandomSource random) {
            if (rarity < 0 || rarity > 2) throw new IllegalArgumentException("Invalid bag rarity");
            // Rarities 1 and 2 first get a chance to turn into gear: the float is compared with
            // 0.025 times rarity, so 0.025 for rarity 1 and 0.05 for rarity 2, while rarity 0
            // never reaches gear.
            if (rarity > 0 && random.m_188501_() < 0.025F * rarity) return gear(rarity, random);
            int roll = random.m_188503_(totals[rarity]);
            for (Entry entry : entries) {
                // The roll is walked down through the weights in list order and the first entry
                // that pushes it below zero wins. Example: weights 5, 3, 2 and a roll of 6 give
                // 6-5=1, still non-negative, then 1-3=-2, so the second entry is chosen; an entry
                // with weight 0 for this rarity is never chosen.
                roll -= entry.weights[rarity];
                if (roll >= 0) continue;
                // Amulet entries are rolled again on each draw from the same random source, so
                // each reward gets its own charge pattern; other entries hand out m_41777_ of the
                // stored template, enchanted only when it is Items.f_42517_.
                ItemStack stack = entry.prechargedAmulet
                        ? LegacyLootTemplates.prechargedAmulet(random::m_188503_) : entry.stack.m_41777_();
                return stack.m_150930_(Items.f_42517_)
                        ? LegacyRandomEnchantments.apply(stack, enchantingPower(rarity, random), random) : stack;
            }
            throw new IllegalStateException("Invalid bag selection");
        }
    }

    /**
     * One weighted row of a bag: a template stack, three weights indexed by rarity, and whether
     * the row is a precharged amulet to be rolled at generation time.
     */
    private static class Entry {
        final ItemStack stack;
        final int[] weights;
        final boolean prechargedAmulet;

        Entry(ItemStack stack, int[] weights, boolean prechargedAmulet) {
            this.stack = stack.m_41777_();
            // The weight array is cloned so later writes to the decoder's array cannot change a
            // pool's odds.
            this.weights = weights.clone();
            this.prechargedAmulet = prechargedAmulet;
        }
    }

    /**
     * Replaced as a whole by the reload listener and by stopped, never changed in place; volatile
     * makes each new map visible to threads calling generate.
     */
    private static volatile Map<ResourceLocation, Pool> pools = Map.of();
    private static final ResourceLocation DEFAULT = ResourceLocation.parse("thaumcraft:bags");

    private LegacyLootBags() {}

    public static Pool decode(JsonObject definition) {
        ArrayList<Entry> entries = new ArrayList<>();
        // Each row needs a three-element weights array (rarity 0, 1, 2) and a stack object; any
        // malformed row throws and aborts the whole bag.
        for (JsonElement value : GsonHelper.m_13933_(definition, "entries")) {
            JsonObject row = value.getAsJsonObject();
            JsonArray weights = GsonHelper.m_13933_(row, "weights");
            if (weights.size() != 3) throw new IllegalArgumentException("A bag entry needs three rarity weights");
            int[] values = new int[3];
            for (int rarity = 0; rarity < 3; rarity++) {
                values[rarity] = weights.get(rarity).getAsInt();
                if (values[rarity] < 0) throw new IllegalArgumentException("Negative bag weight");
            }
            ItemStack stack = LegacyLootTemplates.decode(GsonHelper.m_13930_(row, "stack"));
            if (stack.m_41619_()) throw new IllegalArgumentException("Empty bag entry");
            // The precharged_amulet flag is read from the stack object that
            // LegacyLootTemplates.decode already checked; for such rows the decoded template is
            // itself a rolled amulet, but Pool.generate ignores it and rolls a new one per draw.
            entries.add(new Entry(stack, values, GsonHelper.m_13855_(GsonHelper.m_13930_(row, "stack"),
                    "precharged_amulet", false)));
        }
        // An empty entries array reaches the Pool constructor and fails there on the zero weight
        // total.
        return new Pool(entries);
    }

    public static ItemStack generate(int rarity, RandomSource random) {
        Pool pool = pools.get(DEFAULT);
        // Until a reload has published a thaumcraft:bags definition, and again after stopped
        // clears the map, every call fails here.
        if (pool == null) throw new IllegalStateException("Legacy loot bags have not loaded");
        return pool.generate(rarity, random);
    }

    /**
     * Rarity scales the random part and the float result is truncated. Example: rarity 2 with a
     * roll of 17 gives 5 + 2*0.75*17 = 30.5, so 30; rarity 0 always gives 5.
     */
    private static int enchantingPower(int rarity, RandomSource random) {
        return (int) (5 + rarity * 0.75F * random.m_188503_(18));
    }

    private static ItemStack gear(int rarity, RandomSource random) {
        // Quality starts from a two-way roll, and each of the five float checks that passes raises
        // it by one; gearItem accepts qualities 0 to 6.
        int quality = random.m_188503_(2);
        for (float chance : new float[] {0.2F, 0.15F, 0.10F, 0.095F, 0.095F}) {
            if (random.m_188501_() < chance) quality++;
        }
        ItemStack stack = new ItemStack(gearItem(random.m_188503_(5), quality));
        // The m_41721_ value is drawn with a bound of one plus a sixth of m_41776_; for example an
        // m_41776_ of 240 gives a bound of 41.
        stack.m_41721_(random.m_188503_(1 + stack.m_41776_() / 6));
        // A four-way roll is compared with rarity, so rarity 0 never enchants gear here and each
        // higher rarity lets one more outcome through.
        if (random.m_188503_(4) < rarity) stack = LegacyRandomEnchantments.apply(stack, enchantingPower(rarity, random), random);
        return stack.m_41777_();
    }

    /**
     * Slot 0 picks from a weapon sequence by quality; slots 1 to 4 are boots, leggings, chestplate
     * and helmet in the Thaumium and void branches and index column slot-1 of the table below.
     */
    public static Item gearItem(int slot, int quality) {
        if (slot < 0 || slot > 4 || quality < 0 || quality > 6) {
            throw new IllegalArgumentException("Invalid old loot equipment slot/quality");
        }
        if (slot == 0) return switch (quality) {
            case 0 -> Items.f_42386_;
            case 1 -> Items.f_42383_;
            case 2 -> Items.f_42433_;
            case 3 -> Items.f_42430_;
            case 4 -> TCItems.tool(ThaumiumToolType.SWORD);
            case 5 -> Items.f_42388_;
            default -> TCItems.voidTool(VoidEquipment.Tool.SWORD);
        };
        // Qualities 4 and 6 return before the table, so its rows 0 to 3 serve qualities 0 to 3 and
        // row 4 serves quality 5; slot 3 at quality 5, for example, reads vanilla[4][2].
        if (quality == 4) return TCItems.armor(switch (slot) {
            case 1 -> ThaumiumArmorType.BOOTS;
            case 2 -> ThaumiumArmorType.LEGGINGS;
            case 3 -> ThaumiumArmorType.CHESTPLATE;
            default -> ThaumiumArmorType.HELMET;
        });
        if (quality == 6) return TCItems.voidArmor(switch (slot) {
            case 1 -> VoidEquipment.Armor.BOOTS;
            case 2 -> VoidEquipment.Armor.LEGGINGS;
            case 3 -> VoidEquipment.Armor.CHESTPLATE;
            default -> VoidEquipment.Armor.HELMET;
        });
        Item[][] vanilla = {
                {Items.f_42463_, Items.f_42462_, Items.f_42408_, Items.f_42407_},
                {Items.f_42479_, Items.f_42478_, Items.f_42477_, Items.f_42476_},
                {Items.f_42467_, Items.f_42466_, Items.f_42465_, Items.f_42464_},
                {Items.f_42471_, Items.f_42470_, Items.f_42469_, Items.f_42468_},
                {Items.f_42475_, Items.f_42474_, Items.f_42473_, Items.f_42472_}
        };
        return vanilla[quality == 5 ? 4 : quality][slot - 1];
    }

    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new Reload());
    }

    public static void stopped(ServerStoppedEvent event) {
        // Clearing the pools makes generate fail until the next reload publishes fresh
        // definitions.
        pools = Map.of();
    }

    private static class Reload extends SimpleJsonResourceReloadListener {
        Reload() {
            super(new Gson(), "legacy_bag_loot");
        }

        /**
         * Files are decoded in sorted id order; if any definition throws, the exception leaves
         * before pools is assigned, so the previously published bags stay in effect. Map.copyOf
         * publishes an unmodifiable map whose iteration order is not the sorted order.
         */
        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
            LinkedHashMap<ResourceLocation, Pool> next = new LinkedHashMap<>();
            files.entrySet().stream().sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> next.put(entry.getKey(), decode(entry.getValue().getAsJsonObject())));
            pools = Map.copyOf(next);
        }
    }
}
