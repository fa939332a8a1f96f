/*
 * Keeps the old chest loot tables decoded from JSON data and hands them out by id. The listener
 * added by reload decodes every file into a fresh map, then publishes it with one write of the
 * volatile field, so readers see either the whole old set or the whole new one. Until the first
 * reload the map is empty, so require throws for every id.
 */
package vellenix.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;

/** The old chest loot tables, from data/<namespace>/legacy_chests/<name>.json, by id. */
public final class LegacyChestTables {
    /**
     * Replaced whole on each reload and never changed in place.
     */
    private static volatile Map<ResourceLocation, LegacyChestContents> tables = Map.of();

    private LegacyChestTables() {
    }

    /** The table of the id; a missing one is a broken data pack. */
    public static LegacyChestContents require(ResourceLocation id) {
        LegacyChestContents table = tables.get(id);
        if (table == null) throw new IllegalStateException("Missing legacy chest table " + id);
        return table;
    }

    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new SimpleJsonResourceReloadListener(new Gson(), "legacy_chests") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
                Map<ResourceLocation, LegacyChestContents> loaded = new HashMap<>();
                // If any file fails to decode, the exception skips the assignment below and the
                // previous tables stay in use.
                files.forEach((id, json) -> loaded.put(id, LegacyChestContents.decode(json.getAsJsonObject())));
                tables = Map.copyOf(loaded);
            }
        });
    }
}
