// Stand-in for the game's FormattedCharSequence: styled text handed out one code point at a time, as
// a wrapped line of the font is.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds every code point to the sink; false if the sink stopped the walk */
    boolean m_13731_(FormattedCharSink sink);
}
