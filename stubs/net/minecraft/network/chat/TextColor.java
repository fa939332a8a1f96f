// Stand-in for the game's TextColor: a text colour as 0xRRGGBB, remembering the format colour it came from.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final ChatFormatting format;

    private TextColor(int value, ChatFormatting format) {
        this.value = value & 0xFFFFFF;
        this.format = format;
    }

    /** fromLegacyFormat: null for a format that is not a colour */
    public static TextColor m_131270_(ChatFormatting format) {
        Integer rgb = format.m_126665_();
        return rgb == null ? null : new TextColor(rgb, format);
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    /** The format colour this came from, or null for a plain RGB colour. */
    public ChatFormatting format() {
        return format;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return format != null ? format.name().toLowerCase(java.util.Locale.ROOT) : String.format("#%06X", value);
    }
}
