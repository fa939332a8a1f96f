package vellenix.content;

import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The wizard's and banker's trades, read on every data load from villager_trades/wizard.json and
 * banker.json into the game's trade tables: a villager of the role takes two of its level's trades
 * at random as it reaches the level, as the game's villagers do.
 */
public final class LegacyVillagerTrades {
    public enum Role { WIZARD, BANKER }

    private LegacyVillagerTrades() {
    }

    /** One trade: the cost, what it gives, its uses before a restock, its experience and price multiplier. */
    record Trade(ItemStack cost, ItemStack result, int maxUses, int xp, float priceMultiplier) implements VillagerTrades.ItemListing {
        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) {
            return new MerchantOffer(cost.m_41777_(), result.m_41777_(), maxUses, xp, priceMultiplier);
        }
    }

    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new SimpleJsonResourceReloadListener(new Gson(), "villager_trades") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
                for (Role role : Role.values()) {
                    // Only thaumcraft:wizard and thaumcraft:banker are read; other files in the
                    // folder are ignored. Locale.ROOT keeps "WIZARD" lowering to "wizard" under
                    // any system locale, Turkish rules included.
                    JsonElement json = files.get(ResourceLocation.fromNamespaceAndPath("thaumcraft", role.name().toLowerCase(Locale.ROOT)));
                    // The role's table is replaced on every load; a role with no file keeps the
                    // table it had, and a decode failure throws out of the reload.
                    if (json != null) VillagerTrades.f_35627_.put(TCVillagers.profession(role), decode(json.getAsJsonObject()));
                }
            }
        });
    }

    /** "levels" lists the trades of each level, novice first; a trade names an unknown item only to fail the whole file. */
    static Int2ObjectMap<VillagerTrades.ItemListing[]> decode(JsonObject json) {
        Int2ObjectMap<VillagerTrades.ItemListing[]> levels = new Int2ObjectOpenHashMap<>();
        JsonArray rows = json.getAsJsonArray("levels");
        // The first row is level 1; an empty row gives its level no trades.
        for (int level = 1; level <= rows.size(); level++) {
            JsonArray trades = rows.get(level - 1).getAsJsonArray();
            VillagerTrades.ItemListing[] listings = new VillagerTrades.ItemListing[trades.size()];
            for (int i = 0; i < listings.length; i++) {
                JsonObject row = trades.get(i).getAsJsonObject();
                // max_uses, xp and price_multiplier are required; a missing one fails the whole
                // file.
                listings[i] = new Trade(stack(row.getAsJsonObject("cost")), stack(row.getAsJsonObject("result")),
                        row.get("max_uses").getAsInt(), row.get("xp").getAsInt(), row.get("price_multiplier").getAsFloat());
            }
            levels.put(level, listings);
        }
        return levels;
    }

    private static ItemStack stack(JsonObject json) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(json.get("item").getAsString()));
        // Both null and f_41852_ count as unknown, so the check holds whichever the registry
        // returns for an id it lacks.
        if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item " + json.get("item"));
        // count is optional and defaults to 1.
        return new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
