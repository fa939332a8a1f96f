// Stand-in for the game's Style: a text's colour and the formats laid over it.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    /** A colour given as 0xRRGGBB rather than a format colour, or null. */
    private final Integer rgb;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) {
        this(color, formats, null);
    }

    private Style(ChatFormatting color, Set<ChatFormatting> formats, Integer rgb) {
        this.color = color;
        this.formats = formats;
        this.rgb = rgb;
    }

    /** The colour given as 0xRRGGBB, or null. */
    public Integer rgb() {
        return rgb;
    }

    /** withColor, as 0xRRGGBB */
    public Style m_178520_(int rgb) {
        return new Style(null, formats, rgb & 0xFFFFFF);
    }

    /** The colour, or null for the default. */
    public ChatFormatting color() {
        return color;
    }

    public boolean has(ChatFormatting format) {
        return formats.contains(format);
    }

    /** applyFormat: a colour replaces the colour, a format is added, reset clears both */
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return f_131099_;
        }
        if (format.m_126664_()) {
            return new Style(format, formats);
        }
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(format);
        return new Style(color, next);
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... applied) {
        Style style = this;
        for (ChatFormatting format : applied) {
            style = style.m_131157_(format);
        }
        return style;
    }

    /** isEmpty */
    public boolean m_131179_() {
        return color == null && formats.isEmpty() && rgb == null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && style.color == color && style.formats.equals(formats)
                && java.util.Objects.equals(style.rgb, rgb);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats, rgb);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", formats=" + formats + "}";
    }
}
