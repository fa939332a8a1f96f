package vellenix.aspect.item;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.aspect.sync.ServerAspectData;

/**
 * Explicit aspect values of blocks, from the data pack directory block_aspects, format 1:
 * {"format":1,"entries":[{"block","aspects":[{"aspect","amount"}]}]}. They win over the item a block
 * scans as. A definition without aspects stands: the block is meant to have none.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class BlockAspects {
    private static final String DIRECTORY = "block_aspects";

    /** Block id to its value; replaced whole on each reload. */
    private static volatile Map<String, AspectAmounts> values = Map.of();

    private BlockAspects() {
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new Reload());
    }

    /** Empty for a block without a definition; a copy, since callers may add to it. */
    public static Optional<AspectAmounts> resolve(BlockState state) {
        // The registry key string is namespace:path, the same form decode stores.
        var value = values.get(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
        return value == null ? Optional.empty() : Optional.of(value.copy());
    }

    /**
     * Rows for blocks that are not registered, and aspects the catalog does not know, are left out,
     * as in the item tables. A later row for the same block replaces an earlier one.
     */
    private static Map<String, AspectAmounts> decode(JsonElement json, AspectCatalog catalog) {
        var result = new HashMap<String, AspectAmounts>();
        var root = json.getAsJsonObject();
        // A missing format throws here rather than being read as format 1.
        if (!root.has("format") || root.get("format").getAsInt() != 1) {
            throw new IllegalArgumentException("Unsupported block aspect format");
        }
        for (var entry : root.getAsJsonArray("entries")) {
            var row = entry.getAsJsonObject();
            var id = ResourceLocation.m_135820_(row.get("block").getAsString());
            // Unregistered or malformed block ids are skipped quietly. They do not make the file
            // count as broken.
            if (id == null || !ForgeRegistries.BLOCKS.containsKey(id)) continue;
            var amounts = new AspectAmounts();
            for (var quantity : row.getAsJsonArray("aspects")) {
                var aspect = quantity.getAsJsonObject();
                // An unknown aspect drops only that quantity. A row whose aspects are all unknown
                // still stores an empty value, so the block scans as having none.
                catalog.find(aspect.get("aspect").getAsString())
                        .ifPresent(found -> amounts.add(found, aspect.get("amount").getAsInt()));
            }
            result.put(id.toString(), amounts);
        }
        return result;
    }

    private static class Reload extends SimpleJsonResourceReloadListener {
        Reload() {
            super(new Gson(), DIRECTORY);
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            // Rows of later files replace rows of earlier files for the same block through putAll.
            var loaded = new HashMap<String, AspectAmounts>();
            // Location order, so which of two rows for one block wins is the same on every reload.
            new TreeMap<>(files).forEach((file, json) -> {
                try {
                    // decode fills its own map, so a file that throws partway adds none of its
                    // rows.
                    loaded.putAll(decode(json, TCAspects.catalog()));
                } catch (RuntimeException broken) {
                    // A broken file is left out whole, as the game leaves out unreadable JSON.
                    VelleNix.LOGGER.error("Skipped block aspect file {}: {}", file, broken.getMessage());
                }
            });
            // If every file fails, the table becomes empty instead of keeping the previous one.
            values = Map.copyOf(loaded);
            ServerAspectData.capture(DIRECTORY, files);
            VelleNix.LOGGER.info("Loaded explicit aspects of {} blocks", values.size());
        }
    }
}
