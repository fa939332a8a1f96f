// Stand-in for the game's StringSplitter: measures and splits text the way the host's Font does, every
// glyph six pixels wide but for zero-width spaces.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    /**
     * Every glyph is six pixels wide here and a zero-width space none, whereas the game's
     * StringSplitter asks the font's width provider for each glyph's own width.
     */
    private static int width(int codePoint) {
        return codePoint == '\u200B' ? 0 : 6;
    }

    /** stringWidth */
    public float m_92384_(FormattedText text) {
        int[] total = {0};
        text.m_7451_((style, part) -> {
            part.codePoints().forEach(codePoint -> total[0] += width(codePoint));
            return Optional.empty();
        }, Style.f_131099_);
        return total[0];
    }

    /** componentStyleAtWidth: the style of the glyph under that x, or null past the end */
    public Style m_92338_(FormattedCharSequence text, int x) {
        Style[] found = {null};
        int[] used = {0};
        text.m_13731_((index, style, codePoint) -> {
            used[0] += width(codePoint);
            if (used[0] > x) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    /** splitLines: the text broken at line feeds and wherever it passes the width, each line keeping its styles */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        record Piece(String text, Style style) {}
        List<List<Piece>> lines = new ArrayList<>();
        List<Piece> line = new ArrayList<>();
        lines.add(line);
        int[] used = {0};
        List<List<Piece>> all = lines;
        text.m_7451_((partStyle, part) -> {
            StringBuilder run = new StringBuilder();
            for (int index = 0; index < part.length(); index++) {
                char c = part.charAt(index);
                // A line breaks at whichever character would pass the width, unlike the game,
                // which breaks at the last space before it where there is one.
                if (c == '\n' || used[0] + width(c) > maxWidth && used[0] > 0) {
                    all.get(all.size() - 1).add(new Piece(run.toString(), partStyle));
                    run.setLength(0);
                    all.add(new ArrayList<>());
                    used[0] = 0;
                    if (c == '\n') continue;
                }
                run.append(c);
                used[0] += width(c);
            }
            all.get(all.size() - 1).add(new Piece(run.toString(), partStyle));
            return Optional.empty();
        }, style);
        List<FormattedText> result = new ArrayList<>();
        for (List<Piece> pieces : lines) {
            List<Piece> fixed = List.copyOf(pieces);
            result.add(new FormattedText() {
                @Override
                public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
                    for (Piece piece : fixed) {
                        Optional<T> stop = consumer.m_7164_(piece.style().m_131146_(parent), piece.text());
                        if (stop.isPresent()) return stop;
                    }
                    return Optional.empty();
                }
            });
        }
        return result;
    }
}
