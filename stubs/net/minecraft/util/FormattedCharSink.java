// Stand-in for the game's FormattedCharSink: takes text one code point at a time with its style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: the char index, its style and code point; false stops the walk */
    boolean m_6411_(int index, Style style, int codePoint);
}
