// Stand-in for the game's Font: measures text with every glyph six pixels wide (five and a gap); draws
// nothing.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;
    /** the line height as the research browser's popup reads it */
    public final int f_92714_ = 9;
    private final net.minecraft.client.StringSplitter splitter = new net.minecraft.client.StringSplitter();

    /** getSplitter */
    public net.minecraft.client.StringSplitter m_92865_() {
        return splitter;
    }

    /** How text drawn in the world shows through what is in front of it. */
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** drawInBatch: nothing is drawn; gives the x after the text */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, org.joml.Matrix4f pose,
            net.minecraft.client.renderer.MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92895_(text);
    }

    /** width of a string */
    public int m_92895_(String text) {
        // Counts UTF-16 chars, so surrogate pairs count twice and section-sign formatting codes
        // add width, unlike the game's Font, which skips those codes.
        return text == null ? 0 : text.length() * 6;
    }

    /** width of formatted text: its parts, measured the same way */
    public int m_92852_(net.minecraft.network.chat.FormattedText text) {
        StringBuilder plain = new StringBuilder();
        text.m_7451_((style, part) -> {
            plain.append(part);
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.f_131099_);
        return m_92895_(plain.toString());
    }

    /** Width of one code point when splitting: a zero-width space takes none, any other glyph six. */
    private static int glyphWidth(int codePoint) {
        return codePoint == '\u200B' ? 0 : 6;
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width */
    public String m_92834_(String text, int width) {
        int used = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            used += glyphWidth(codePoint);
            if (used > width) {
                break;
            }
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /**
     * split: the text wrapped into lines no wider than the width. A line feed ends a line; an over-long
     * line breaks after its last space (the space is dropped), or before the glyph that overflows when
     * it has none. Empty text gives no lines, and nothing after a final line feed gives no extra line.
     */
    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(
            net.minecraft.network.chat.FormattedText text, int width) {
        record Glyph(int codePoint, net.minecraft.network.chat.Style style) {}
        java.util.List<Glyph> glyphs = new java.util.ArrayList<>();
        text.m_7451_((style, part) -> {
            net.minecraft.util.StringDecomposer.m_14346_(part, style, (index, glyphStyle, codePoint) ->
                    glyphs.add(new Glyph(codePoint, glyphStyle)));
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.f_131099_);
        java.util.List<java.util.List<Glyph>> lines = new java.util.ArrayList<>();
        java.util.List<Glyph> line = new java.util.ArrayList<>();
        int used = 0;
        int lastSpace = -1;
        boolean open = false;
        for (Glyph glyph : glyphs) {
            if (glyph.codePoint() == '\n') {
                lines.add(line);
                line = new java.util.ArrayList<>();
                used = 0;
                lastSpace = -1;
                open = false;
                continue;
            }
            open = true;
            used += glyphWidth(glyph.codePoint());
            line.add(glyph);
            if (glyph.codePoint() == ' ') {
                lastSpace = line.size() - 1;
            }
            if (used > width && line.size() > 1) {
                // With no space, the overflowing glyph starts the next line; e.g. width 10 and
                // "abc" gives "a", "b", "c".
                int cut = lastSpace >= 0 ? lastSpace : line.size() - 1;
                lines.add(new java.util.ArrayList<>(line.subList(0, cut)));
                line = new java.util.ArrayList<>(line.subList(lastSpace >= 0 ? cut + 1 : cut, line.size()));
                used = 0;
                lastSpace = -1;
                for (int index = 0; index < line.size(); index++) {
                    used += glyphWidth(line.get(index).codePoint());
                    if (line.get(index).codePoint() == ' ') lastSpace = index;
                }
            }
        }
        if (open) {
            lines.add(line);
        }
        java.util.List<net.minecraft.util.FormattedCharSequence> result = new java.util.ArrayList<>();
        for (java.util.List<Glyph> done : lines) {
            java.util.List<Glyph> fixed = java.util.List.copyOf(done);
            result.add(sink -> {
                for (int index = 0; index < fixed.size(); index++) {
                    if (!sink.m_6411_(index, fixed.get(index).style(), fixed.get(index).codePoint())) {
                        return false;
                    }
                }
                return true;
            });
        }
        return result;
    }
}
