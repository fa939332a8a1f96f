/*
 * Holds find-and-replace rules for book text that apply only in the listed languages. decode
 * validates a format-1 JSON rule file. apply runs every patch in order over one text entry, and
 * each patch sees the previous one's output.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Chinese book-text diffs keyed by text entry, applied only for the listed languages.
 */
public record BookTextPatches(Set<String> languages, List<String> protect, List<Patch> patches) {
    public record Patch(Set<String> keys, String find, String replacement, int count) {
        public String apply(String key, String text, Consumer<String> warn) {
            if (!keys.contains(key)) return text;
            int hits = 0;
            // Counts non-overlapping occurrences by stepping past each match: finding aa in aaaa
            // gives 2, not 3.
            for (int at = 0; (at = text.indexOf(find, at)) >= 0; at += find.length()) hits++;
            if (hits == 0) return text;
            // A patch is all or nothing. Zero hits leave the text as it is with no warning, a
            // count other than the declared one warns and leaves it, and only the exact count
            // replaces every occurrence.
            if (hits != count) {
                warn.accept("Book text diff for " + key + ": expected " + count
                        + " occurrences, found " + hits + "; skipped");
                return text;
            }
            return text.replace(find, replacement);
        }
    }

    private static List<String> strings(JsonArray array) {
        ArrayList<String> values = new ArrayList<>();
        for (JsonElement raw : array) values.add(raw.getAsString());
        return List.copyOf(values);
    }

    public static BookTextPatches decode(JsonObject json) {
        if (json.get("format").getAsInt() != 1)
            throw new IllegalArgumentException("Unsupported book text rules format");
        Set<String> languages = Set.copyOf(strings(json.getAsJsonArray("languages")));
        // Every listed language must pass ChineseBookTypography.chinese, and the list cannot be
        // empty.
        if (languages.isEmpty() || languages.stream().anyMatch(language -> !ChineseBookTypography.chinese(language)))
            throw new IllegalArgumentException("Book typography rules only support zh_cn/zh_tw");
        List<String> protect = json.has("protect") ? strings(json.getAsJsonArray("protect")) : List.of();
        ArrayList<Patch> patches = new ArrayList<>();
        if (json.has("patches")) for (JsonElement raw : json.getAsJsonArray("patches")) {
            JsonObject patch = raw.getAsJsonObject();
            Set<String> keys = Set.copyOf(strings(patch.getAsJsonArray("keys")));
            String find = patch.get("find").getAsString();
            int count = patch.get("count").getAsInt();
            // find must not be empty, or the counting loop in Patch.apply would never advance.
            if (find.isEmpty() || keys.isEmpty() || count < 1)
                throw new IllegalArgumentException("Book text diffs need keys, nonempty find and positive count");
            patches.add(new Patch(keys, find, patch.get("replace").getAsString(), count));
        }
        return new BookTextPatches(languages, protect, List.copyOf(patches));
    }

    public String apply(String language, String key, String text, Consumer<String> warn) {
        // Text in any other language passes through unchanged, with no warnings.
        if (!languages.contains(language)) return text;
        for (Patch patch : patches) text = patch.apply(key, text, warn);
        return text;
    }
}
