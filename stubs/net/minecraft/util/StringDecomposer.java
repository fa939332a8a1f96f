// Stand-in for the game's StringDecomposer: walks a string by code points, reading legacy § format codes.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private static final int REPLACEMENT = 0xFFFD;

    private StringDecomposer() {
    }

    /**
     * iterateFormatted: a § and the code after it are not fed but change the style (reset goes back to
     * the starting style, an unknown code is skipped); a lone surrogate is fed as U+FFFD.
     */
    public static boolean m_14346_(String text, Style style, FormattedCharSink sink) {
        Style current = style;
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c == '\u00a7') {
                if (index + 1 >= text.length()) {
                    break;
                }
                ChatFormatting format = ChatFormatting.m_126645_(text.charAt(index + 1));
                if (format != null) {
                    current = format == ChatFormatting.RESET ? style : current.m_131164_(format);
                }
                index++;
            } else if (Character.isHighSurrogate(c)) {
                if (index + 1 >= text.length() || !Character.isLowSurrogate(text.charAt(index + 1))) {
                    if (!sink.m_6411_(index, current, REPLACEMENT)) {
                        return false;
                    }
                    continue;
                }
                if (!sink.m_6411_(index, current, Character.toCodePoint(c, text.charAt(index + 1)))) {
                    return false;
                }
                index++;
            } else if (!sink.m_6411_(index, current, Character.isSurrogate(c) ? REPLACEMENT : c)) {
                return false;
            }
        }
        return true;
    }
}
