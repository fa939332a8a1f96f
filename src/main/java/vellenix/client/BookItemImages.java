/*
 * On each resource reload, builds a lookup from texture paths and texture regions to the item ids
 * to show for them. The reload listener computes a fresh Index in its prepare step and swaps it
 * into a volatile field in its apply step, so find reads either the old or the new index, never a
 * mix of both. Standalone textures come from item model layer0 references plus alias mappings;
 * regions come from JSON row lists under book/item_images.
 */
package vellenix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;
import vellenix.research.ResearchText;
import vellenix.resources.AddonResourceRequirements;
import vellenix.resources.OriginalResources;

/** Maps book picture textures and atlas regions to the items shown as thumbnails. */
public final class BookItemImages {
    /**
     * items maps a namespaced texture path to an item id; rows maps an image:u:v:width:height key
     * to an array of items.
     */
    private record Index(Map<String, String> items, Map<String, JsonArray> rows) {}
    private static volatile Index index = new Index(Map.of(), Map.of());
    private BookItemImages() {}

    public static Optional<String> find(String texture) { return Optional.ofNullable(index.items().get(texture)); }

    public static PreparableReloadListener reloadListener() { return new SimplePreparableReloadListener<Index>() {
        @Override protected Index m_5944_(ResourceManager resources, ProfilerFiller profiler) { return build(resources); }
        @Override protected void m_5787_(Index prepared, ResourceManager resources, ProfilerFiller profiler) { index = prepared; }
    }; }

    private static Index build(ResourceManager current) {
        TreeMap<String, String> result = new TreeMap<>();
        current.m_214159_("models/item", id -> id.m_135815_().endsWith(".json")).entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            String path = entry.getKey().m_135815_();
            // The item id is the model's namespace plus its path with the models/item/ prefix and
            // the .json suffix removed, so models/item/foo.json in namespace bar gives bar:foo.
            String item = entry.getKey().m_135827_() + ":" + path.substring("models/item/".length(), path.length() - 5);
            // Models without a registered item are ignored.
            if (!ForgeRegistries.ITEMS.containsKey(ResourceLocation.parse(item))) return;
            try (BufferedReader reader = entry.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!json.has("textures")) return;
                JsonObject textures = json.getAsJsonObject("textures");
                if (!textures.has("layer0")) return;
                String layer = textures.get("layer0").getAsString();
                // Texture variables starting with # are skipped because they name no file.
                if (layer.startsWith("#")) return;
                ResourceLocation id = ResourceLocation.parse(layer);
                // Models are visited in sorted order and putIfAbsent keeps the first, so a texture
                // shared by several items maps to the lowest model id.
                result.putIfAbsent(id.m_135827_() + ":textures/" + id.m_135815_() + ".png", item);
            } catch (Exception failure) { VelleNix.LOGGER.debug("Cannot resolve book thumbnail {}", entry.getKey(), failure); }
        });
        try {
            // Aliases run after the model scan, so they can only copy items onto textures that
            // have already been resolved.
            addOriginalAliases(result, OriginalResources.mappings());
            for (AddonResourceRequirements.Requirement requirement : AddonResourceRequirements.installed()) addOriginalAliases(result, requirement.mapping());
        } catch (IOException failure) { VelleNix.LOGGER.warn("Cannot resolve original book item thumbnails", failure); }
        TreeMap<String, JsonArray> atlasRows = new TreeMap<>();
        current.m_214159_("book/item_images", id -> id.m_135815_().endsWith(".json")).entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            try (BufferedReader reader = entry.getValue().m_215508_()) {
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                    JsonObject row = element.getAsJsonObject();
                    JsonArray stacks = row.getAsJsonArray("items");
                    // A row needs 1 to 64 items. A bad row throws into the catch below, which
                    // drops the rest of that file but keeps the rows already added.
                    if (stacks.isEmpty() || stacks.size() > 64) throw new IllegalArgumentException("Invalid book item row");
                    // Unlike the texture map, a later file replaces an earlier row with the same
                    // key.
                    atlasRows.put(row.get("image").getAsString() + ":" + row.get("u").getAsInt() + ":" + row.get("v").getAsInt() + ":" + row.get("width").getAsInt() + ":" + row.get("height").getAsInt(), stacks.deepCopy());
                }
            } catch (Exception failure) { VelleNix.LOGGER.warn("Cannot load book item image mapping {}", entry.getKey(), failure); }
        });
        return new Index(Map.copyOf(result), Map.copyOf(atlasRows));
    }

    public static Optional<JsonArray> find(ResearchText.Picture picture) {
        Optional<String> standalone = find(picture.texture());
        JsonArray row = index.rows().get(picture.texture() + ":" + picture.u() + ":" + picture.v() + ":" + picture.width() + ":" + picture.height());
        // An exact region row wins and is returned as a deep copy, so callers cannot change the
        // shared index.
        if (row != null) return Optional.of(row.deepCopy());
        // Without a row, the texture's own item is used only when the region starts at the origin.
        if (picture.u() == 0 && picture.v() == 0 && !standalone.isEmpty()) { JsonArray result = new JsonArray(); result.add(standalone.get()); return Optional.of(result); }
        return Optional.empty();
    }
    private static void addOriginalAliases(Map<String, String> result, Map<String, String> mapping) {
        mapping.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            // Mapping entries are asset paths. The key's item, if any, is given to the value path
            // without replacing an existing entry.
            String item = result.get(resourceId(entry.getKey()));
            if (item != null) result.putIfAbsent(resourceId(entry.getValue()), item);
        });
    }
    /**
     * assets/foo/textures/a.png becomes foo:textures/a.png: the first segment after assets/
     * becomes the namespace.
     */
    private static String resourceId(String assetPath) { String path = assetPath.substring("assets/".length()); int slash = path.indexOf('/'); return path.substring(0, slash) + ":" + path.substring(slash + 1); }
}
