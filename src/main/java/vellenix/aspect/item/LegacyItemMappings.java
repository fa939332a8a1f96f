/*
 * Parses the bundled mapping file into one Mappings value, which the three accessors all read. The
 * first accessor call triggers parsing, which checks the format, builds a LegacyItemIdentity from
 * the items and scan groups, and copies the spawn egg and potion tables.
 */
package vellenix.aspect.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import vellenix.aspect.recipe.RecipeAspectData;

/**
 * The bundled legacy identities of modern items (data/thaumcraft/legacy_item_mappings.json,
 * format 1): item keys, scan groups, spawn egg entities and potion metadata.
 */
public final class LegacyItemMappings {
    private static final String PATH = "/data/thaumcraft/legacy_item_mappings.json";

    private record Mappings(LegacyItemIdentity identity, Map<String, Integer> spawnEggs, Map<String, Integer> potions) {
    }

    /** Holder idiom: the file is read once, on first use. */
    private static class Holder {
        /**
         * An exception from load escapes the static initializer, so the first caller gets an
         * ExceptionInInitializerError and later callers a NoClassDefFoundError; no retry happens.
         */
        static final Mappings VALUE = load();
    }

    private LegacyItemMappings() {
    }

    public static LegacyItemIdentity identity() {
        return Holder.VALUE.identity();
    }

    /** Spawn egg item id to the legacy number of its entity. */
    public static Map<String, Integer> spawnEggs() {
        return Holder.VALUE.spawnEggs();
    }

    /** Potion id (the stack's "Potion" tag) to the legacy metadata of its drinkable bottle. */
    public static Map<String, Integer> potions() {
        return Holder.VALUE.potions();
    }

    private static Mappings load() {
        try (InputStream stream = LegacyItemMappings.class.getResourceAsStream(PATH)) {
            if (stream == null) throw new IllegalStateException("Missing legacy item mappings: " + PATH);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing format field or any value other than 1 is rejected before any section is
            // read.
            if (!root.has("format") || root.get("format").getAsInt() != 1) {
                throw new IllegalArgumentException("Unsupported legacy item mapping format");
            }
            Map<String, RecipeAspectData.Key> items = new HashMap<>();
            // Each section is required: getAsJsonObject and getAsJsonArray return null for an
            // absent name, so loading then fails.
            root.getAsJsonObject("items").entrySet().forEach(entry -> items.put(entry.getKey(), key(entry.getValue())));
            Map<RecipeAspectData.Key, RecipeAspectData.Key> groups = new HashMap<>();
            // Rows are put into a HashMap, so a later row with the same key replaces an earlier
            // one. A key with metadata 32767 groups every metadata of its item, since scanKey
            // falls back to that lookup.
            root.getAsJsonArray("scan_groups").forEach(row -> groups.put(key(row.getAsJsonObject().get("key")),
                    key(row.getAsJsonObject().get("group"))));
            return new Mappings(new LegacyItemIdentity(items, groups), numbers(root.getAsJsonObject("spawn_eggs")),
                    numbers(root.getAsJsonObject("potions")));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load legacy item mappings", error);
        }
    }

    private static RecipeAspectData.Key key(JsonElement json) {
        JsonObject key = json.getAsJsonObject();
        // Each key needs both an item string and an integer metadata.
        return new RecipeAspectData.Key(key.get("item").getAsString(), key.get("metadata").getAsInt());
    }

    private static Map<String, Integer> numbers(JsonObject json) {
        Map<String, Integer> result = new HashMap<>();
        json.entrySet().forEach(entry -> result.put(entry.getKey(), entry.getValue().getAsInt()));
        // The copy is unmodifiable, so callers cannot alter the shared tables.
        return Map.copyOf(result);
    }
}
