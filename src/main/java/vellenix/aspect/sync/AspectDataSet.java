package vellenix.aspect.sync;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Captured data-pack JSON files, per directory (e.g. "entity_aspects"). Immutable: the files are
 * copied in, and each directory keeps its files in location order.
 */
public record AspectDataSet(Map<String, Map<ResourceLocation, JsonElement>> directories) {
    /**
     * Copied into a TreeMap, so directories iterate in name order and later changes to the
     * caller's map are not seen.
     */
    public AspectDataSet {
        var copy = new TreeMap<String, Map<ResourceLocation, JsonElement>>();
        directories.forEach((name, files) -> copy.put(name, files(files)));
        directories = Collections.unmodifiableMap(copy);
    }

    /** Empty for a directory never captured. */
    public Map<ResourceLocation, JsonElement> directory(String name) {
        return directories.getOrDefault(name, Map.of());
    }

    /** A new set with one directory's files replaced as a whole. */
    AspectDataSet with(String name, Map<ResourceLocation, JsonElement> files) {
        // The constructor copies again, so each call deep-copies every directory anew, not only
        // the replaced one.
        var next = new TreeMap<>(directories);
        next.put(name, files);
        return new AspectDataSet(next);
    }

    private static Map<ResourceLocation, JsonElement> files(Map<ResourceLocation, JsonElement> files) {
        // Deep copies, so a caller that later edits its JSON cannot change a captured set.
        var copy = new TreeMap<ResourceLocation, JsonElement>();
        // A null JSON value throws here.
        files.forEach((id, json) -> copy.put(id, json.deepCopy()));
        return Collections.unmodifiableMap(copy);
    }
}
