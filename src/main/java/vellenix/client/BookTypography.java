/*
 * Converts book text into chat components and, for a locale that ChineseBookTypography accepts,
 * rewrites it with Chinese typography while keeping each character's style. normalize first
 * patches translatable parts, flattens the text into styled characters and checks an LRU cache
 * keyed on that sequence. On a miss it sets book-anchor characters aside, marks ranges for aspect
 * icons, hidden links and styled whitespace, and normalizes the plain string. It then rebuilds
 * styled runs from the returned origin indexes and puts the anchors back. active() is true only
 * inside inBook on the current thread, so book rendering code must run through inBook.
 */
package vellenix.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.StringDecomposer;
import net.minecraftforge.internal.TextComponentMessageFormatHandler;

import vellenix.research.ChineseBookTypography;

import thaumcraft.api.client.ResearchPresentationClient;

public final class BookTypography
{
    /**
     * One UTF-16 unit and its style; record equality lets a list of these serve as a cache key, so
     * the same text in a different style is a different entry.
     */
    private record Glyph(char value, Style style) {}

    /**
     * An anchor component to insert before the first output character whose origin index reaches
     * offset, an index into the plain text that excludes anchors.
     */
    private record Marker(int offset, Component component) {}

    /**
     * Nesting depth of inBook calls on this thread; nested calls stack, and zero means outside any
     * book.
     */
    private static final ThreadLocal<Integer> scope = ThreadLocal.withInitial(() -> 0);
    /**
     * The language, locale and resource generation the cache was filled under; generation starts
     * at -1 so the first Chinese call resets the cache.
     */
    private static Language language;
    private static String selected = "";
    private static long generation = -1L;
    // Access-ordered LRU cache of normalized texts, keyed by their styled glyph sequence
    private static final Map<List<Glyph>, Component> cache = new LinkedHashMap<>(128, 0.75F, true)
    {
        @Override
        protected boolean removeEldestEntry(Map.Entry<List<Glyph>, Component> eldest)
        {
            // With access order, every get refreshes an entry, so the put that pushes the size
            // past 256 evicts the least recently used text.
            return size() > 256;
        }
    };

    /**
     * Matches %, an optional 1-based n$ index, then a letter, % or end of text: "%2$s" gives
     * groups "2" and "s", while a trailing lone % matches with an empty second group.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private BookTypography()
    {
    }

    /**
     * Returns an empty string while the client instance or its language source is not yet
     * available, and no Chinese locale matches that.
     */
    public static String locale()
    {
        var minecraft = Minecraft.m_91087_();
        return minecraft == null || minecraft.m_91102_() == null ? "" : minecraft.m_91102_()
                .m_264236_();
    }

    public static boolean active()
    {
        return scope.get() > 0 && ChineseBookTypography.chinese(locale());
    }

    /**
     * The depth is decremented in finally, so an exception thrown by the action still restores the
     * caller's depth.
     */
    public static <T> T inBook(Supplier<T> action)
    {
        scope.set(scope.get() + 1);
        try
        {
            return action.get();
        }
        finally
        {
            scope.set(scope.get() - 1);
        }
    }

    public static void inBook(Runnable action)
    {
        inBook(() ->
        {
            action.run();
            return null;
        });
    }

    /**
     * Applies the local text-resource patch for the key first, then passes that result to
     * ResearchPresentationClient under the same locale.
     */
    public static String patch(String key, String value)
    {
        return ResearchPresentationClient.text(locale(), key, BookTextResources.patch(locale(), key, value));
    }

    public static Component text(String source)
    {
        return normalize(Component.m_237113_(source));
    }

    public static Component normalize(FormattedText source)
    {
        return normalize(source, locale());
    }

    /**
     * Non-Chinese locales skip every step below: a Component is returned unchanged and other text
     * is only flattened into literal runs.
     */
    public static Component normalize(FormattedText source, String locale)
    {
        if (!ChineseBookTypography.chinese(locale))
            return source instanceof Component component ? component : literal(source);
        // Drop cached results whenever the language, locale or text resources change
        if (language != Language.m_128107_() || !selected.equals(locale) || generation != BookTextResources.generation())
        {
            cache.clear();
            language = Language.m_128107_();
            selected = locale;
            generation = BookTextResources.generation();
        }
        // Each segment passes through patchResolved, then splits into code points; a supplementary
        // code point adds two glyphs with the same style, so glyph indexes line up with UTF-16
        // positions.
        var glyphs = new ArrayList<Glyph>();
        var patchedSource = source instanceof Component component ? patchComponents(component, locale) : source;
        patchedSource.m_7451_((style, value) ->
        {
            StringDecomposer.m_14346_(BookTextResources.patchResolved(locale, value), style, (index, glyphStyle,
                    codePoint) ->
            {
                for (var value_ : Character.toChars(codePoint))
                    glyphs.add(new Glyph(value_, glyphStyle));
                return true;
            });
            // Returning empty tells the visitor to keep going, so every segment is collected.
            return Optional.empty();
        }, Style.f_131099_);
        // A hit returns the same component object stored earlier, without rebuilding it.
        var key = List.copyOf(glyphs);
        var cached = cache.get(key);
        if (cached != null) return cached;
        // Anchor glyphs are kept aside and re-inserted at their offsets after normalization
        var plain = new StringBuilder();
        var styles = new ArrayList<Style>();
        var markers = new ArrayList<Marker>();
        // A marker's offset is the plain length at that moment, which is the index of the next
        // non-anchor character.
        for (var glyph : glyphs)
            if (glyph.style().m_131189_() != null && glyph.style().m_131189_().startsWith(
                    "thaumcraft:book_anchor/"))
                markers.add(new Marker(plain.length(), Component.m_237113_(String.valueOf(glyph.value())).m_130948_(glyph
                        .style())));
            else
            {
                plain.append(glyph.value());
                styles.add(glyph.style());
            }
        // Ranges marking aspect icons, hidden research links and styled whitespace
        var ranges = new ArrayList<ChineseBookTypography.Range>();
        // Each branch sets index to the last character it covered, so the loop's increment resumes
        // just after the range; e.g. an icon at 5 with same-click letters at 6 and 7 gives
        // Range(5, 8) and continues at 8.
        for (var index = 0; index < plain.length(); index++)
            if (styles.get(index).m_131189_() != null && styles.get(index).m_131189_().startsWith(
                    "thaumcraft:aspect_icon/"))
            {
                var end = index + 1;
                var click = styles.get(index).m_131182_();
                while (end < plain.length() && Character.isLetter(plain.charAt(end)) && Objects.equals(click, styles
                        .get(end).m_131182_()))
                    end++;
                ranges.add(new ChineseBookTypography.Range(index, end, 'A', 'A'));
                index = end - 1;
            }
            else if (plain.charAt(index) == '?' && index + 2 < plain.length() && plain.charAt(index + 1) == '?' &&
                    plain.charAt(index + 2) == '?' && styles.get(index).m_131182_() != null && styles.get(index)
                    .m_131182_().m_130623_().startsWith("thaumcraft:book/research/") && index + 2 < styles
                    .size() && Objects.equals(styles.get(index).m_131182_(), styles.get(index + 1).m_131182_())
                    && Objects.equals(styles.get(index).m_131182_(), styles.get(index + 2).m_131182_()))
            {
                ranges.add(new ChineseBookTypography.Range(index, index + 3, (char) 0, (char) 0));
                index += 2;
            }
            else if ((plain.charAt(index) == ' ' || plain.charAt(index) == '\t') && (styles.get(index).m_131171_() ||
                    index > 0 && ",.!?;:，。！？；：".indexOf(plain.charAt(index - 1)) < 0 && (styles.get(index - 1)
                    .m_131171_() || styles.get(index - 1).m_131135_() != null && styles.get(index - 1)
                    .m_131135_().m_131265_() == 0xAA00AA)))
            {
                var end = index + 1;
                while (end < plain.length() && (plain.charAt(end) == ' ' || plain.charAt(end) == '\t')) end++;
                ranges.add(new ChineseBookTypography.Range(index, end, (char) 0, (char) 0));
                index = end - 1;
            }
        // The result carries the new text and, for each output character, the plain index it came
        // from, negative for characters the normalizer inserted.
        var result = ChineseBookTypography.normalize(plain.toString(), locale,
                BookTextResources.protect(locale), ranges);
        var output = Component.m_237119_();
        var buffer = new StringBuilder();
        var current = Style.f_131099_;
        var marker = 0;
        // The buffer is flushed when the style changes or an anchor is due; inserted characters
        // take the empty style and never release anchors, so an anchor at offset 3 lands before
        // the first kept character whose origin is 3 or more.
        for (var index = 0; index < result.text().length(); index++)
        {
            var origin = result.origins()[index];
            var style = origin < 0 ? Style.f_131099_ : styles.get(origin);
            if (!current.equals(style) || origin >= 0 && marker < markers.size() && markers.get(marker)
                    .offset() <= origin)
            {
                if (!buffer.isEmpty())
                {
                    output.m_7220_(Component.m_237113_(buffer.toString()).m_130948_(current));
                    buffer.setLength(0);
                }
                while (origin >= 0 && marker < markers.size() && markers.get(marker).offset() <= origin)
                    output.m_7220_(markers.get(marker++).component());
                current = style;
            }
            buffer.append(result.text().charAt(index));
        }
        if (!buffer.isEmpty())
            output.m_7220_(Component.m_237113_(buffer.toString()).m_130948_(current));
        // Anchors whose offset is past every kept origin, such as an anchor at the very end, are
        // appended after all text.
        while (marker < markers.size())
            output.m_7220_(markers.get(marker++).component());
        cache.put(key, output);
        return output;
    }

    /**
     * Flattens any text into sibling literal parts, keeping each segment's style but losing
     * translation keys and nesting.
     */
    private static Component literal(FormattedText source)
    {
        var output = Component.m_237119_();
        source.m_7451_((style, value) ->
        {
            output.m_7220_(Component.m_237113_(value).m_130948_(style));
            return Optional.empty();
        }, Style.f_131099_);
        return output;
    }

    /**
     * Rebuilds the tree recursively; the argument array is cloned so patched arguments never
     * replace those of the source contents. An unchanged translation keeps its key, while a
     * patched one is formatted into literal parts. Style and children are copied onto every
     * rebuilt node.
     */
    private static Component patchComponents(Component source, String locale)
    {
        MutableComponent output;
        if (source.m_214077_() instanceof TranslatableContents contents)
        {
            var arguments = contents.m_237523_().clone();
            for (var index = 0; index < arguments.length; index++)
                if (arguments[index] instanceof Component component)
                    arguments[index] = patchComponents(component, locale);
            var original = contents.m_264577_() == null ? Language.m_128107_().m_6834_(contents.m_237508_()) :
                    Language.m_128107_().m_118919_(contents.m_237508_(), contents.m_264577_());
            var patched = BookTextResources.patch(locale, contents.m_237508_(), original);
            output = original.equals(patched) ? MutableComponent.m_237204_(new TranslatableContents(contents.m_237508_(),
                    contents.m_264577_(), arguments)) : format(contents, patched, arguments);
        }
        else output = MutableComponent.m_237204_(source.m_214077_());
        output.m_6270_(source.m_7383_());
        for (var child : source.m_7360_())
            output.m_7220_(patchComponents(child, locale));
        return output;
    }

    /**
     * Expands only %s, %n$s and %%; e.g. "%s of %2$s" with arguments a and b gives a, " of ", b. A
     * stray %, another conversion or a bad index such as %0$s or %3$s makes the whole template
     * come back as one literal.
     */
    private static MutableComponent format(TranslatableContents contents, String template, Object[] arguments)
    {
        var output = Component.m_237119_();
        var matcher = ARGUMENT.matcher(template);
        var nextArgument = 0;
        var cursor = 0;
        try
        {
            while (matcher.find())
            {
                var literal = template.substring(cursor, matcher.start());
                if (literal.indexOf('%') >= 0) throw new IllegalArgumentException();
                output.m_130946_(literal);
                if (matcher.group().equals("%%"))
                    output.m_130946_("%");
                else if (matcher.group(2).equals("s"))
                {
                    var argument = matcher.group(1) == null ? nextArgument++ : Integer.parseInt(
                            matcher.group(1)) - 1;
                    var value = arguments[argument];
                    output.m_7220_(value instanceof Component component ? component : Component.m_237113_(String.valueOf(
                            value)));
                }
                else throw new IllegalArgumentException();
                cursor = matcher.end();
            }
            // A cursor still at 0 means no placeholder matched, so the template goes to Forge's
            // MessageFormat handler, whose returned position marks where the remaining tail
            // starts.
            if (cursor == 0)
                cursor = TextComponentMessageFormatHandler.handle(contents, parsed -> output.m_7220_(literal(parsed)),
                        arguments, template);
            var tail = template.substring(cursor);
            if (tail.indexOf('%') >= 0) throw new IllegalArgumentException();
            output.m_130946_(tail);
            return output;
        }
        catch (IllegalArgumentException | IndexOutOfBoundsException exception)
        {
            return Component.m_237113_(template);
        }
    }
}
