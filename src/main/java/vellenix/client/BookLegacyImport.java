/*
 * Turns legacy book text, which is strings with § formatting codes, into rich components in which
 * aspect names and research titles become links. It also splits legacy research pages into
 * separate text, image and divider pages. A cached glossary of names, sorted longest first, drives
 * two passes over the same matches. The first pass drops formatting codes directly before research
 * names, and the second pass creates the links. Text is first flattened into plain characters,
 * each paired with one style per UTF-16 unit. The linker then walks this to emit styled literal
 * runs and decoded link components.
 */
package vellenix.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

import vellenix.aspect.TCAspects;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinitions;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchText;

public final class BookLegacyImport {
    /**
     * One glossary entry: the text to find and the component JSON it becomes. When latin is true
     * the match ignores case and needs a non-Latin-letter boundary on both sides; otherwise it
     * must match exactly, anywhere in the text.
     */
    private record Word(String text, JsonObject component, boolean latin) {
    }

    /**
     * Language and definitions snapshot the cached glossary was built for; glossary() compares
     * them by identity, so any new instance of either forces a rebuild.
     */
    private static Language language;
    private static ResearchDefinitions.Snapshot definitions;
    private static List<Word> words = List.of();

    private BookLegacyImport() {}

    private static List<Word> glossary() {
        if (language == Language.m_128107_() && definitions == ResearchDefinitions.display()) return words;
        language = Language.m_128107_();
        definitions = ResearchDefinitions.display();
        var result = new ArrayList<Word>();
        for (var aspect : TCAspects.catalog().all()) {
            var json = new JsonObject();
            json.addProperty("aspect", aspect.tag());
            result.add(new Word(aspect.displayName(), json, true));
            // An untranslated description comes back as its own key, so aliases are only added
            // when a translation exists; each of the three suffixed forms is stored as a non-Latin
            // word, matched exactly.
            var description = language.m_6834_(aspect.descriptionKey());
            if (!description.equals(aspect.descriptionKey())) for (var alias : List.of(description + "要素", description + "之要素", description + "系要素")) {
                result.add(new Word(alias, json, false));
                // Also matches the display name followed by the alias in ASCII or full-width
                // parentheses; the link keeps the bracketed alias as an extra child styled black
                // and not underlined, so it renders as plain text after the linked name.
                for (var brackets : List.of(new String[]{"(", ")"}, new String[]{"（", "）"})) {
                    var suffix = brackets[0] + alias + brackets[1];
                    var combined = json.deepCopy();
                    var explanation = new JsonObject();
                    explanation.addProperty("text", suffix);
                    explanation.addProperty("underlined", false);
                    explanation.addProperty("color", "black");
                    var extra = new JsonArray();
                    extra.add(explanation);
                    combined.add("extra", extra);
                    result.add(new Word(aspect.displayName() + suffix, combined, true));
                }
            }
        }
        for (var research : ResearchCatalogs.bundled().all()) {
            // Mirror, tutorial and disabled research never get links.
            if (research.mirror() || research.tutorial() || !ResearchCatalogs.enabled(research)) continue;
            var key = "tc.research_name." + research.key();
            var name = language.m_6834_(key);
            // Skips untranslated names, one-character names and the listed generic words, which
            // would otherwise turn ordinary prose into links.
            if (name.equals(key) || name.length() < 2 || Set.of("研究", "要素", "魔法", "基础").contains(name)) continue;
            var json = new JsonObject();
            json.addProperty("research", research.key());
            // Names made only of ASCII characters count as Latin words, so they match
            // case-insensitively and need word boundaries.
            result.add(new Word(name, json, name.codePoints().allMatch(c -> c < 128)));
        }
        // Longest first, so match(), which returns the first hit, prefers a bracketed form over
        // the bare aspect name it contains; the sort is stable, so equal lengths keep aspects
        // ahead of research.
        result.sort(Comparator.<Word>comparingInt(w -> w.text().length()).reversed());
        words = List.copyOf(result);
        return words;
    }

    public static Component prose(String text, Style initial) {
        return prose(text, initial, "");
    }

    public static Component prose(String text, Style initial, String research) {
        return prose(text, initial, research, AspectTextColorMode.DEFAULT);
    }

    /**
     * Formatting codes before linked research names are removed first; then the decomposer
     * resolves the remaining § codes into styles, and each code point adds one style per UTF-16
     * unit so styles.get(i) lines up with plain.charAt(i) even for surrogate pairs.
     */
    public static Component prose(String text, Style initial, String research, AspectTextColorMode defaultColorMode) {
        text = withoutAdjacentResearchFormatting(text, initial, research);
        var plain = new StringBuilder();
        var styles = new ArrayList<Style>();
        StringDecomposer.m_14346_(text, initial, (index, style, code) -> {
            plain.appendCodePoint(code);
            for (var i = 0; i < Character.charCount(code); i++) styles.add(style);
            return true;
        });
        return link(plain.toString(), styles, research, defaultColorMode);
    }

    public static Component prose(Component source, String research) {
        return prose(source, research, AspectTextColorMode.DEFAULT);
    }

    /**
     * Same flattening for an existing component: every styled segment is visited starting from the
     * empty style, and any § codes inside a segment are resolved on top of that segment's style;
     * returning empty keeps the visit going to the end.
     */
    public static Component prose(Component source, String research, AspectTextColorMode defaultColorMode) {
        var text = new StringBuilder();
        var styles = new ArrayList<Style>();
        source.m_7451_((style, value) -> {
            StringDecomposer.m_14346_(value, style, (index, s, code) -> {
                text.appendCodePoint(code);
                for (var i = 0; i < Character.charCount(code); i++) styles.add(s);
                return true;
            });
            return Optional.empty();
        }, Style.f_131099_);
        return link(text.toString(), styles, research, defaultColorMode);
    }

    /**
     * Rebuilds a legacy string as a component of literal runs, starting a new run each time the
     * resolved style changes; expand() uses it for the TEXT pages it emits.
     */
    private static Component plain(String text, Style style) {
        MutableComponent out = Component.m_237119_();
        var run = new StringBuilder();
        var current = new Style[]{style};
        StringDecomposer.m_14346_(text, style, (index, s, code) -> {
            if (!s.equals(current[0])) {
                if (!run.isEmpty()) {
                    out.m_7220_(Component.m_237113_(run.toString()).m_130948_(current[0]));
                    run.setLength(0);
                }
                current[0] = s;
            }
            run.appendCodePoint(code);
            return true;
        });
        if (!run.isEmpty()) out.m_7220_(Component.m_237113_(run.toString()).m_130948_(current[0]));
        return out;
    }

    private static boolean latinLetter(char c) {
        return Character.isLetter(c) && Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
    }

    /**
     * Returns the first, and therefore longest, word found at offset, or null. Example: with Ignis
     * as a Latin word, it matches in "an ignis rune" but not in "Ignisfire", because the following
     * f is a Latin letter.
     */
    private static Word match(String text, int offset, List<Word> dictionary) {
        for (var word : dictionary)
            if (text.regionMatches(word.latin(), offset, word.text(), 0, word.text().length())
                    && (!word.latin()
                    || ((offset == 0 || !latinLetter(text.charAt(offset - 1)))
                    && (offset + word.text().length() == text.length()
                    || !latinLetter(text.charAt(offset + word.text().length()))))))
                return word;
        return null;
    }

    /**
     * True when the word links to the research currently being shown; such names stay plain text
     * rather than linking to their own page.
     */
    private static boolean self(Word word, String research) {
        return word.component().has("research")
                && word.component().get("research").getAsString().equals(research);
    }

    // Strips formatting codes directly in front of research names that will be turned into links.
    private static String withoutAdjacentResearchFormatting(String source, Style initial, String research) {
        // Without any § there is nothing to strip.
        if (source.indexOf('§') < 0) return source;
        var plain = new StringBuilder();
        var offsets = new ArrayList<Integer>();
        StringDecomposer.m_14346_(source, initial, (index, style, code) -> {
            plain.appendCodePoint(code);
            // offsets maps each plain character back to its index in source, so a name found in
            // the plain text can be located among the codes.
            for (var j = 0; j < Character.charCount(code); j++) offsets.add(index + j);
            return true;
        });
        var text = plain.toString();
        var dictionary = glossary();
        var removed = new BitSet(source.length());
        // Scans with the same glossary and skip rule as link(), jumping past each match so
        // overlapping shorter words are not considered.
        for (var i = 0; i < text.length(); ) {
            var word = match(text, i, dictionary);
            if (word == null) {
                i++;
                continue;
            }
            if (word.component().has("research") && !self(word, research)) {
                // Walks back over consecutive valid § pairs ending right before the name's first
                // character. Example: in "§5§lAlchemy" the name maps to index 4, start moves to 2
                // then 0, and characters 0 to 3 are removed.
                var end = offsets.get(i);
                var start = end;
                while (start >= 2 && source.charAt(start - 2) == '§' && ChatFormatting.m_126645_(source.charAt(start - 1)) != null) start -= 2;
                removed.set(start, end);
            }
            i += word.text().length();
        }
        if (removed.isEmpty()) return source;
        var result = new StringBuilder();
        for (var i = 0; i < source.length(); i++) if (!removed.get(i)) result.append(source.charAt(i));
        return result.toString();
    }

    /**
     * Walks the flattened text, collecting characters with the same style into literal runs and
     * replacing each glossary match with a copy of its decoded component, whose style is combined
     * with the style at the match's first character; style changes inside the matched span are not
     * split out.
     */
    private static MutableComponent link(String text, List<Style> styles, String research, AspectTextColorMode defaultColorMode) {
        MutableComponent result = Component.m_237119_();
        var buffer = new StringBuilder();
        var dictionary = glossary();
        var current = Style.f_131099_;
        // Positions below literalUntil lie inside a name of the current research and are copied
        // literally, so shorter words contained in that name do not link either.
        var literalUntil = 0;
        for (var i = 0; i < text.length(); ) {
            if (!styles.get(i).equals(current)) {
                if (!buffer.isEmpty()) {
                    result.m_7220_(Component.m_237113_(buffer.toString()).m_130948_(current));
                    buffer.setLength(0);
                }
                current = styles.get(i);
            }
            // Text carrying the correction insertion, the replacements produced by
            // BookTextAmendments, is never linked.
            var match = i >= literalUntil && !BookTextAmendments.CORRECTION.equals(current.m_131189_()) ? match(text, i, dictionary) : null;
            if (match != null && self(match, research)) {
                literalUntil = i + match.text().length();
                match = null;
            }
            if (match == null) {
                buffer.append(text.charAt(i++));
                continue;
            }
            if (!buffer.isEmpty()) {
                result.m_7220_(Component.m_237113_(buffer.toString()).m_130948_(current));
                buffer.setLength(0);
            }
            var component = BookComponents.decode(match.component(), null, defaultColorMode).m_6881_();
            component.m_6270_(component.m_7383_().m_131146_(current));
            result.m_7220_(component);
            i += match.text().length();
        }
        if (!buffer.isEmpty()) result.m_7220_(Component.m_237113_(buffer.toString()).m_130948_(current));
        return result;
    }

    public static List<ResearchPage> expand(ResearchPage page) {
        return expand(page, "");
    }

    /**
     * Splits a page flagged import_legacy into a sequence of pages. The translated, patched and
     * stripped text is parsed, and text and breaks accumulate in a buffer. Every other part first
     * flushes the buffer as a TEXT page and then becomes an ILLUSTRATION, ITEM or DIVIDER page.
     * Unflagged pages come back as a one-element list.
     */
    public static List<ResearchPage> expand(ResearchPage page, String research) {
        if (!page.properties().has("import_legacy") || !page.properties().get("import_legacy").getAsBoolean())
            return List.of(page);
        var key = page.text().orElse("");
        var source = BookTypography.patch(key, Language.m_128107_().m_6834_(key));
        source = withoutAdjacentResearchFormatting(source, Style.f_131099_, research);
        var result = new ArrayList<ResearchPage>();
        var text = new StringBuilder();
        var style = Style.f_131099_;
        // after is true right after a picture or divider; the first break that follows is dropped
        // instead of adding a blank line.
        var after = false;
        // Counter shared by every emitted page, so ids run id/part/0, id/part/1 and so on without
        // gaps.
        var index = 0;
        for (var part : ResearchText.parseForDisplay(source)) {
            if (part instanceof ResearchText.Text prose) {
                text.append(prose.value());
                after = false;
                continue;
            }
            if (part instanceof ResearchText.Break) {
                if (after) {
                    after = false;
                } else text.append('\n');
                continue;
            }
            // One trailing newline before a picture or divider is dropped.
            if (!text.isEmpty() && text.charAt(text.length() - 1) == '\n') text.setLength(text.length() - 1);
            if (!text.isEmpty()) {
                result.add(text(page, index++, text.toString(), style, research));
                var end = new Style[]{style};
                // Finds the style in force at the end of the flushed text so the next text page
                // starts with it; the appended \0 makes the callback fire once after any trailing
                // formatting codes, which would otherwise be lost.
                StringDecomposer.m_14346_(text + "\0", style, (i, s, c) -> {
                    end[0] = s;
                    return true;
                });
                style = end[0];
                text.setLength(0);
            }
            var json = new JsonObject();
            json.addProperty("id", page.id() + "/part/" + (index++));
            // Any part that is neither text, break nor picture becomes a divider.
            if (part instanceof ResearchText.Picture picture) {
                json.addProperty("type", "ILLUSTRATION");
                json.addProperty("image", picture.texture());
                json.addProperty("u", picture.u());
                json.addProperty("v", picture.v());
                json.addProperty("width", picture.width());
                json.addProperty("height", picture.height());
                json.addProperty("scale", picture.scale());
                BookItemImages.find(picture).ifPresent(items -> {
                    json.addProperty("type", "ITEM");
                    json.add("items", items);
                    // Item size is the scaled picture height, at least 1: height 16 at scale 0.5
                    // gives 8.
                    json.addProperty("size", Math.max(1, Math.round(picture.height() * picture.scale())));
                    json.remove("image");
                });
            } else json.addProperty("type", "DIVIDER");
            result.add(ResearchPage.decode(json));
            after = true;
        }
        // Leftover text becomes a final TEXT page; an otherwise empty result also gets one, so the
        // list is never empty.
        if (!text.isEmpty() || result.isEmpty()) result.add(text(page, index, text.toString(), style, research));
        return BookAmendments.legacy(page, result, research);
    }

    /**
     * Serialises the legacy string, resolved from the carried-over style, as the text JSON of a
     * TEXT page.
     */
    private static ResearchPage text(ResearchPage page, int index, String text, Style style, String research) {
        var json = new JsonObject();
        json.addProperty("id", page.id() + "/part/" + index);
        json.addProperty("type", "TEXT");
        json.add("text", Component.Serializer.m_130716_(plain(text, style)));
        return ResearchPage.decode(json);
    }
}
