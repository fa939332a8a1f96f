// Stand-in for the game's LootTable, read from its JSON: pools of weighted item entries (an "empty"
// entry gives nothing; the host reads no other kind), each pool rolled its number of times; luck adds an
// entry's "quality" to its weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    /** EMPTY */
    public static final LootTable f_79105_ = new LootTable(List.of());

    private record Entry(Item item, int weight, int quality, int count) {}

    private record Pool(int rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Reads {"pools":[{"rolls":n,"entries":[{"type":"minecraft:item","name":id,"weight":w,"quality":q,"count":c}]}]}. */
    public static LootTable read(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement poolElement : json.getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                String type = entry.get("type").getAsString();
                boolean empty = type.equals("minecraft:empty");
                if (!empty && !type.equals("minecraft:item")) {
                    throw new IllegalArgumentException("unsupported entry type " + type);
                }
                ResourceLocation id = empty ? null : new ResourceLocation(entry.get("name").getAsString());
                Item item = empty ? null : ForgeRegistries.ITEMS.getValue(id);
                if (!empty && item == null) {
                    throw new IllegalArgumentException("unknown item " + id);
                }
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1,
                        entry.has("quality") ? entry.get("quality").getAsInt() : 0, entry.has("count") ? entry.get("count").getAsInt() : 1));
            }
            pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, List.copyOf(entries)));
        }
        return new LootTable(List.copyOf(pools));
    }

    /** getRandomItems */
    public List<ItemStack> m_287195_(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        var random = params.m_287258_().f_46441_;
        for (Pool pool : pools) {
            for (int roll = 0; roll < pool.rolls(); roll++) {
                int total = 0;
                for (Entry entry : pool.entries()) {
                    total += weight(entry, params.m_287254_());
                }
                if (total <= 0) {
                    continue;
                }
                int pick = random.m_188503_(total);
                for (Entry entry : pool.entries()) {
                    pick -= weight(entry, params.m_287254_());
                    if (pick < 0) {
                        if (entry.item() != null) {
                            items.add(new ItemStack(entry.item(), entry.count()));
                        }
                        break;
                    }
                }
            }
        }
        return items;
    }

    private static int weight(Entry entry, float luck) {
        return Math.max(0, (int) Math.floor(entry.weight() + entry.quality() * luck));
    }
}
