/*
 * Applies locale-specific find-and-replace rules to a list of book components while keeping the
 * original wording visible. Each found span is kept struck through and followed by the
 * replacement, which is tagged with a correction insertion. apply flattens every component into
 * style runs and gathers edits rule by rule. Only then does it rebuild, through replace and slice,
 * the components that received edits. Tagged or struck text is excluded from later matches and
 * from linking in BookLegacyImport.
 */
package vellenix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

import vellenix.research.ResearchAmendments;

public final class BookTextAmendments {
    public static final String CORRECTION = "thaumcraft:book_correction";

    private record Run(String text, Style style) {}

    private BookTextAmendments() {}

    /**
     * A rule applies only when its keys contain key and it has a translation for locale. Its hits
     * are counted across all components together and must equal count, which defaults to 1. Zero
     * hits are ignored silently. A different number, or an overlap with an earlier rule's edit,
     * warns and skips the rule. An empty find or a count below 1 throws.
     */
    public static List<Component> apply(List<Component> input, JsonArray rules, String key, String locale, Function<JsonElement, Component> decode, BiConsumer<String, String> warning) {
        var flattened = input.stream().map(BookTextAmendments::runs).toList();
        var edits = new ArrayList<List<Edit>>();
        for (var i = 0; i < input.size(); i++) edits.add(new ArrayList<>());
        for (var element : rules) {
            var rule = element.getAsJsonObject();
            if (!rule.getAsJsonArray("keys").contains(new JsonPrimitive(key))) continue;
            var translations = rule.getAsJsonObject("translations");
            if (!translations.has(locale)) continue;
            var translation = translations.getAsJsonObject(locale);
            var find = translation.get("find").getAsString();
            var expected = translation.has("count") ? translation.get("count").getAsInt() : 1;
            if (find.isEmpty() || expected < 1) throw new IllegalArgumentException("Invalid replacement: " + rule.get("id"));
            var count = 0;
            var matches = new ArrayList<List<Integer>>();
            for (var runs : flattened) {
                var positions = new ArrayList<Integer>();
                var text = text(runs);
                // The search resumes after each hit, so hits never overlap, and hits touching
                // struck or corrected text are not counted. Example: find "aa" in "aaaa" yields
                // positions 0 and 2.
                for (var at = 0; (at = text.indexOf(find, at)) >= 0; at += find.length()) if (!amended(runs, at, at + find.length())) positions.add(at);
                matches.add(positions);
                count += positions.size();
            }
            if (count == 0) continue;
            if (count != expected) {warning.accept(rule.get("id").getAsString(), "Expected " + expected + " matches in " + key + ", found " + count); continue;}
            var overlap = false;
            // Half-open ranges [start, end) overlap when each starts before the other ends.
            for (var i = 0; i < matches.size(); i++) for (var start : matches.get(i)) for (var edit : edits.get(i)) if (start < edit.end() && start + find.length() > edit.start()) overlap = true;
            if (overlap) {warning.accept(rule.get("id").getAsString(), "Overlapping replacement in " + key); continue;}
            var replacement = decode.apply(ResearchAmendments.styled(rule, translation.get("replace")));
            // Every run of the replacement is tagged as a correction, so later rules and the
            // linker leave it alone.
            replacement = forceStyle(replacement, replacement.m_7383_());
            for (var i = 0; i < matches.size(); i++) for (var start : matches.get(i)) edits.get(i).add(new Edit(start, start + find.length(), replacement));
        }
        var result = new ArrayList<Component>();
        // Components without edits are returned as the original instances.
        for (var i = 0; i < input.size(); i++) result.add(edits.get(i).isEmpty() ? input.get(i) : replace(flattened.get(i), edits.get(i)));
        return List.copyOf(result);
    }

    // True if the range touches text that is already struck through or marked as a correction.
    private static boolean amended(List<Run> runs, int start, int end) {
        var at = 0;
        for (var run : runs) {
            var next = at + run.text().length();
            if (at < end && next > start && (run.style().m_131168_() || CORRECTION.equals(run.style().m_131189_()))) return true;
            at = next;
        }
        return false;
    }

    /**
     * Splits a component into runs of uniform style, also resolving § codes inside each visited
     * segment; adjacent segments with equal styles remain separate runs.
     */
    private static List<Run> runs(Component source) {
        var result = new ArrayList<Run>();
        source.m_7451_((style, text) -> {
            var buffer = new StringBuilder();
            var current = new Style[]{style};
            StringDecomposer.m_14346_(text, style, (offset, s, code) -> {
                if (!s.equals(current[0])) {
                    if (!buffer.isEmpty()) result.add(new Run(buffer.toString(), current[0]));
                    buffer.setLength(0);
                    current[0] = s;
                }
                buffer.appendCodePoint(code);
                return true;
            });
            if (!buffer.isEmpty()) result.add(new Run(buffer.toString(), current[0]));
            return Optional.empty();
        }, Style.f_131099_);
        return result;
    }

    private static String text(List<Run> runs) {
        var out = new StringBuilder();
        for (var run : runs) out.append(run.text());
        return out.toString();
    }

    /**
     * Each replacement run keeps its own style but takes the root style's event settings, has
     * strikethrough turned off and gets the correction insertion.
     */
    private static Component forceStyle(Component source, Style provenance) {
        MutableComponent out = net.minecraft.network.chat.Component.m_237119_();
        for (var run : runs(source)) out.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.text()).m_130948_(run.style().m_131142_(provenance.m_131182_()).m_131144_(provenance.m_131186_()).m_178522_(false).m_131138_(CORRECTION)));
        return out;
    }

    private record Edit(int start, int end, Component replacement) {}

    /**
     * Rebuilds the text in edit order, relying on apply having rejected overlapping edits. For
     * each edit it appends the unchanged text up to the edit, then the found span struck through,
     * then a copy of the replacement. Example: an edit at 2 to 5 with "dog" on "a cat sat" gives
     * "a ", struck "cat", "dog", " sat".
     */
    private static Component replace(List<Run> runs, List<Edit> edits) {
        var text = text(runs);
        MutableComponent out = net.minecraft.network.chat.Component.m_237119_();
        var cursor = 0;
        edits.sort(Comparator.comparingInt(Edit::start));
        for (var edit : edits) {
            slice(out, runs, cursor, edit.start(), false);
            slice(out, runs, edit.start(), edit.end(), true);
            out.m_7220_(edit.replacement().m_6881_());
            cursor = edit.end();
        }
        slice(out, runs, cursor, text.length(), false);
        return out;
    }

    /**
     * Appends the part of runs that lies within [from, to), clamping each run in its own
     * coordinates and stopping once the runs reach to.
     */
    private static void slice(MutableComponent out, List<Run> runs, int from, int to, boolean strike) {
        var offset = 0;
        for (var run : runs) {
            var start = Math.max(0, from - offset);
            var end = Math.min(run.text().length(), to - offset);
            if (end > start) out.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.text().substring(start, end)).m_130948_(strike ? run.style().m_178522_(true) : run.style()));
            offset += run.text().length();
            if (offset >= to) break;
        }
    }
}
