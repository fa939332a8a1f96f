package vellenix.aspect.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import vellenix.aspect.recipe.RecipeAspectData;

/**
 * Which item a block state scans as. Format 1: {"format":1,"entries":[{"block","properties"?:
 * {name:value},"item"?,"legacy"?:{"item","metadata"}}]}. Decoding checks only the shape; whether
 * the names exist is BlockScanTargets' check against the live registries.
 */
public record BlockScanMapping(List<Rule> rules) {
    public BlockScanMapping {
        // Copied in order. resolve depends on that order.
        rules = List.copyOf(rules);
    }

    /** A rule applies to the states of its block that have every one of its property values. */
    public record Rule(String block, Map<String, String> properties, Target target) {
        public Rule {
            // rule() passes a sorted map, but the copy keeps no order. encode sorts the names
            // again when writing.
            properties = Map.copyOf(properties);
        }

        boolean matches(String blockId, Map<String, String> state) {
            // A rule without properties matches every state of its block. A property the state
            // lacks reads as null and never matches: {facing: north} matches {facing: north, lit:
            // true} but not {lit: true}.
            return block.equals(blockId) && properties.entrySet().stream()
                    .allMatch(property -> property.getValue().equals(state.get(property.getKey())));
        }
    }

    /** The item a state scans as, by modern id, by legacy key, or both; either may be null. */
    public record Target(String modernItem, RecipeAspectData.Key legacyKey) {
    }

    /** The first matching rule wins, so a file lists narrower rules before wider ones. */
    public Optional<Target> resolve(String blockId, Map<String, String> properties) {
        // For example, a rule with {half: top} listed after a rule for the same block with no
        // properties is never reached.
        return rules.stream().filter(rule -> rule.matches(blockId, properties)).map(Rule::target).findFirst();
    }

    /** Any malformed entry throws for the whole file. */
    public static BlockScanMapping decode(JsonElement json) {
        var rules = new ArrayList<Rule>();
        // One malformed entry throws out the whole file. rule is kept separate so a lenient reader
        // can skip entries one by one.
        entries(json).forEach(entry -> rules.add(rule(entry)));
        return new BlockScanMapping(rules);
    }

    /** Writes format 1; properties, item and legacy only when set, so decoding gives the same rules. */
    public static JsonObject encode(List<Rule> rules) {
        var entries = new JsonArray();
        for (var rule : rules) {
            var row = new JsonObject();
            row.addProperty("block", rule.block());
            if (!rule.properties().isEmpty()) {
                var properties = new JsonObject();
                // Name order, so a rule is always written alike.
                new TreeMap<>(rule.properties()).forEach(properties::addProperty);
                row.add("properties", properties);
            }
            // A target with both fields null writes only block and properties, which decodes back
            // to Target(null, null).
            if (rule.target().modernItem() != null) row.addProperty("item", rule.target().modernItem());
            if (rule.target().legacyKey() != null) {
                var legacy = new JsonObject();
                legacy.addProperty("item", rule.target().legacyKey().item());
                legacy.addProperty("metadata", rule.target().legacyKey().metadata());
                row.add("legacy", legacy);
            }
            entries.add(row);
        }
        var root = new JsonObject();
        // Written as 1, so entries accepts the output.
        root.addProperty("format", 1);
        root.add("entries", entries);
        return root;
    }

    /** The entries of a format 1 file; any other format, or a missing one, throws rather than guessing. */
    static JsonArray entries(JsonElement json) {
        var root = object(json);
        if (integer(root.get("format")) != 1) throw new IllegalArgumentException("Unsupported block scan format");
        var entries = root.get("entries");
        // Checked here directly, since this class has no array helper.
        if (entries == null || !entries.isJsonArray()) throw new IllegalArgumentException("Expected an array");
        return entries.getAsJsonArray();
    }

    /** One entry; it still throws alone, so a lenient reader can skip just that entry. */
    static Rule rule(JsonElement entry) {
        var row = object(entry);
        // Sorted only while collecting. Rule copies the map anyway.
        var properties = new TreeMap<String, String>();
        // Property values must be JSON strings: {"lit":true} throws, and "true" must be written
        // instead.
        if (row.has("properties")) object(row.get("properties")).entrySet()
                .forEach(property -> properties.put(property.getKey(), string(property.getValue())));
        RecipeAspectData.Key legacy = null;
        if (row.has("legacy")) {
            var key = object(row.get("legacy"));
            // Metadata goes through integer, so 1.5 or a value outside int range throws
            // IllegalArgumentException.
            legacy = new RecipeAspectData.Key(string(key.get("item")), integer(key.get("metadata")));
        }
        return new Rule(string(row.get("block")), properties,
                new Target(row.has("item") ? string(row.get("item")) : null, legacy));
    }

    private static JsonObject object(JsonElement value) {
        if (value == null || !value.isJsonObject()) throw new IllegalArgumentException("Expected an object");
        return value.getAsJsonObject();
    }

    private static String string(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Expected a string");
        return value.getAsString();
    }

    /** Fractional or out-of-int-range numbers throw, since intValueExact accepts only exact ints. */
    private static int integer(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected an integer");
        // ArithmeticException is rewrapped so every decode failure here is an
        // IllegalArgumentException, and a reader catching that catches this too.
        try {
            return value.getAsBigDecimal().intValueExact();
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Expected an integer", e);
        }
    }
}
