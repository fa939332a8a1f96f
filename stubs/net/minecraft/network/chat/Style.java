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

    // What clicking or hovering the text does, the text handed over on shift-click, and the font; each may be null.
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;
    private final net.minecraft.resources.ResourceLocation font;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) {
        this(color, formats, null);
    }

    private Style(ChatFormatting color, Set<ChatFormatting> formats, Integer rgb) {
        this(color, formats, rgb, null, null, null, null);
    }

    private Style(ChatFormatting color, Set<ChatFormatting> formats, Integer rgb, ClickEvent clickEvent,
            HoverEvent hoverEvent, String insertion, net.minecraft.resources.ResourceLocation font) {
        this.color = color;
        this.formats = formats;
        this.rgb = rgb;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    /** This style with another colour and formats, keeping its events, insertion and font. */
    private Style with(ChatFormatting color, Set<ChatFormatting> formats, Integer rgb) {
        return new Style(color, formats, rgb, clickEvent, hoverEvent, insertion, font);
    }

    private Style with(ChatFormatting format, boolean on) {
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) {
            next.add(format);
        } else {
            next.remove(format);
        }
        return with(color, next, rgb);
    }

    /** getColor, or null for the default */
    public TextColor m_131135_() {
        return rgb != null ? TextColor.m_131266_(rgb) : color != null ? TextColor.m_131270_(color) : null;
    }

    /** withColor; null clears the colour */
    public Style m_131148_(TextColor textColor) {
        if (textColor == null) {
            return with(null, formats, null);
        }
        return textColor.format() != null ? with(textColor.format(), formats, null) : with(null, formats, textColor.m_131265_());
    }

    /** withColor, from a format colour */
    public Style m_131140_(ChatFormatting format) {
        return m_131148_(format == null ? null : TextColor.m_131270_(format));
    }

    /** isUnderlined */
    public boolean m_131171_() {
        return formats.contains(ChatFormatting.UNDERLINE);
    }

    /** isStrikethrough */
    public boolean m_131168_() {
        return formats.contains(ChatFormatting.STRIKETHROUGH);
    }

    /** withUnderlined; null or false both read as not underlined here */
    public Style m_131162_(Boolean underlined) {
        return with(ChatFormatting.UNDERLINE, Boolean.TRUE.equals(underlined));
    }

    /** withBold; null or false both read as not bold */
    public Style m_131136_(Boolean bold) {
        return with(ChatFormatting.BOLD, Boolean.TRUE.equals(bold));
    }

    /** withItalic; null or false both read as not italic */
    public Style m_131155_(Boolean italic) {
        return with(ChatFormatting.ITALIC, Boolean.TRUE.equals(italic));
    }

    /** withObfuscated; null or false both read as not obfuscated */
    public Style m_178524_(Boolean obfuscated) {
        return with(ChatFormatting.OBFUSCATED, Boolean.TRUE.equals(obfuscated));
    }

    /** withStrikethrough; null or false both read as not struck */
    public Style m_178522_(Boolean strikethrough) {
        return with(ChatFormatting.STRIKETHROUGH, Boolean.TRUE.equals(strikethrough));
    }

    /** getClickEvent */
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, formats, rgb, event, hoverEvent, insertion, font);
    }

    /** getHoverEvent */
    public HoverEvent m_131186_() {
        return hoverEvent;
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, formats, rgb, clickEvent, event, insertion, font);
    }

    /** getInsertion */
    public String m_131189_() {
        return insertion;
    }

    /** withInsertion */
    public Style m_131138_(String text) {
        return new Style(color, formats, rgb, clickEvent, hoverEvent, text, font);
    }

    /** getFont, or null for the default */
    public net.minecraft.resources.ResourceLocation m_131192_() {
        return font;
    }

    /** withFont */
    public Style m_131150_(net.minecraft.resources.ResourceLocation id) {
        return new Style(color, formats, rgb, clickEvent, hoverEvent, insertion, id);
    }

    /**
     * applyTo: this style laid over the parent; what this one leaves unset comes from the parent, and the
     * formats of both hold.
     */
    public Style m_131146_(Style parent) {
        if (m_131179_()) {
            return parent;
        }
        if (parent.m_131179_()) {
            return this;
        }
        // The game keeps an explicit false apart from unset, so a child's bold false clears a bold
        // parent; here formats only add up and a child cannot switch one off.
        EnumSet<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(parent.formats);
        next.addAll(formats);
        boolean ownColor = color != null || rgb != null;
        return new Style(ownColor ? color : parent.color, next, ownColor ? rgb : parent.rgb,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion, font != null ? font : parent.font);
    }

    /** applyLegacyFormat: a § colour code clears the formats, as the old codes did */
    public Style m_131164_(ChatFormatting format) {
        if (format.m_126664_()) {
            // The game marks the cleared formats false, so under applyTo they also override a
            // parent's; here they are just absent.
            return with(format, EnumSet.noneOf(ChatFormatting.class), null);
        }
        return m_131157_(format);
    }

    /** withColor, as 0xRRGGBB */
    public Style m_178520_(int rgb) {
        return with(null, formats, rgb & 0xFFFFFF);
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
            return with(format, formats, null);
        }
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(format);
        return with(color, next, rgb);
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
        return color == null && formats.isEmpty() && rgb == null && clickEvent == null && hoverEvent == null
                && insertion == null && font == null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && style.color == color && style.formats.equals(formats)
                && java.util.Objects.equals(style.rgb, rgb) && java.util.Objects.equals(style.clickEvent, clickEvent)
                && java.util.Objects.equals(style.hoverEvent, hoverEvent)
                && java.util.Objects.equals(style.insertion, insertion) && java.util.Objects.equals(style.font, font);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats, rgb, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        // Leaves out the events, insertion and font, which the game's toString also lists.
        return "Style{color=" + color + ", formats=" + formats + "}";
    }
}
