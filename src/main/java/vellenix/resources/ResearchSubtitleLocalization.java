/*
 * Adjusts research language entries. Tutorial research names get a "Tutorial: " prefix, or the
 * Chinese prefix when the language is Chinese or the value contains Han characters. Research text
 * in Chinese languages has its leading bracketed tags removed, both in plain strings and across
 * styled component parts.
 */
package vellenix.resources;

import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class ResearchSubtitleLocalization {
    private static final Set<String> CHINESE = Set.of("zh_cn", "zh_tw", "zh_hk");
    /**
     * Group 1 keeps the leading § formatting codes. Each removed tag is 1 to 32 characters
     * starting with a letter, so "§6[Tip] text" becomes "§6text".
     */
    private static final Pattern PREFIX = Pattern.compile(
            "^((?:§[0-9a-fk-or])*)[ \\t]*(?:\\[[a-z][a-z0-9_+&.: -]{0,31}\\][ \\t]*)+",
            Pattern.CASE_INSENSITIVE);

    private ResearchSubtitleLocalization() {
    }

    public static String normalize(String language, String key, String value) {
        if (key.startsWith("tc.research_name.")
                && key.substring("tc.research_name.".length()).matches("(?:[a-z0-9_]+:)?TUT_[A-Z0-9_]+")) {
            String prefix = !CHINESE.contains(language)
                    && !value.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
                    ? "Tutorial: " : "教程：";
            // Checking the prefix first means applying this twice never doubles it.
            return value.startsWith(prefix) ? value : prefix + value;
        }
        if (!CHINESE.contains(language) || !key.startsWith("tc.research_text.")) {
            return value;
        }
        return PREFIX.matcher(value).replaceFirst("$1");
    }

    public static MutableComponent normalize(String language, Component source) {
        if (!CHINESE.contains(language)) {
            return source.m_6881_();
        }
        Matcher prefix = PREFIX.matcher(source.getString());
        if (!prefix.find()) {
            return source.m_6881_();
        }

        // Match offsets come from the flattened string, and each styled part below is trimmed by
        // its own offset range. With removeStart 2 and removeEnd 8, a part at 0 of length 5 keeps
        // "0..2", and the next part at 5 keeps its text from index 3 on.
        int removeStart = prefix.end(1);
        int removeEnd = prefix.end();
        MutableComponent result = Component.m_237119_();
        // This is a one-element array because the lambda cannot reassign a local variable.
        int[] position = {0};
        source.m_7451_((style, part) -> {
            int start = position[0];
            position[0] += part.length();
            int before = Math.max(0, Math.min(part.length(), removeStart - start));
            int after = Math.max(0, Math.min(part.length(), removeEnd - start));
            String remaining = part.substring(0, before) + part.substring(after);
            if (!remaining.isEmpty()) {
                result.m_7220_(Component.m_237113_(remaining).m_6270_(style));
            }
            return Optional.empty();
        }, Style.f_131099_);
        return result;
    }
}
