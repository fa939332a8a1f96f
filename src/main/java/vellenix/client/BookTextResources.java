/*
 * Loads book text patch rules from book_text JSON resources and applies them to translated
 * strings. reload replaces the rule list, resets the per-language cache and bumps a generation
 * counter that callers can compare to notice reloads. refresh lazily builds, for each language
 * instance and locale, the protected phrases and a map from raw translations to patched text for
 * patchResolved.
 */
package vellenix.client;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

import vellenix.research.BookTextPatches;

public final class BookTextResources {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static volatile List<BookTextPatches> rules = List.of();
    private static final Set<String> warned = new HashSet<>();
    private static Language language;
    private static String locale = "";
    private static Map<String, String> rawDiffs = Map.of();
    private static List<String> phrases = List.of();
    private static long generation;

    private BookTextResources() {
    }

    public static long generation() {
        return generation;
    }

    public static void reload(ResourceManager manager) {
        var loaded = new ArrayList<BookTextPatches>();
        // Files are read in id order through the sorted map, so the order in which patch applies
        // rules is deterministic; a file that fails to load is logged and skipped.
        for (var entry : new TreeMap<>(
                manager.m_214159_("book_text", id -> id.m_135815_().endsWith(".json"))).entrySet())
            try (var reader = entry.getValue().m_215508_()) {
                loaded.add(BookTextPatches.decode(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception failure) {
                LOGGER.warn("Cannot load book text rules {}", entry.getKey(), failure);
            }
        rules = List.copyOf(loaded);
        language = null;
        warned.clear();
        generation++;
    }

    /**
     * Each distinct message is logged once until the next reload clears the set.
     */
    private static void warn(String message) {
        if (warned.add(message)) LOGGER.warn(message);
    }

    public static String patch(String locale, String key, String source) {
        // Each rule receives the output of the previous one.
        for (var rule : rules) source = rule.apply(locale, key, source, BookTextResources::warn);
        return source;
    }

    private static void refresh(String selected) {
        if (language == Language.m_128107_() && locale.equals(selected)) return;
        language = Language.m_128107_();
        locale = selected;
        var words = new LinkedHashSet<String>();
        var diffs = new HashMap<String, String>();
        for (var rule : rules) if (rule.languages().contains(selected)) {
            words.addAll(rule.protect());
            // Records only translations the patches actually change, keyed by their full raw text.
            for (var p : rule.patches()) for (var key : p.keys()) {
                var source = language.m_6834_(key);
                var after = patch(selected, key, source);
                if (!source.equals(after)) diffs.put(source, after);
            }
        }
        // Longest phrases first.
        phrases = words.stream().sorted(Comparator.comparingInt(String::length).reversed()).toList();
        rawDiffs = Map.copyOf(diffs);
    }

    public static List<String> protect(String locale) {
        refresh(locale);
        return phrases;
    }

    /**
     * Looks up an already-translated string by its exact text; anything not in the map is returned
     * unchanged.
     */
    public static String patchResolved(String locale, String source) {
        refresh(locale);
        return rawDiffs.getOrDefault(source, source);
    }
}
