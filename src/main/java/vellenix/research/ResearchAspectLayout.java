package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Places a recipe's aspect costs in rows of a given number of 18-pixel cells, in the order given;
 * a short last row is centred under the full ones.
 */
public final class ResearchAspectLayout {
    private static final int CELL = 18;

    public record Glyph(String aspect, int amount, int x, int y) {
    }

    private ResearchAspectLayout() {
    }

    /**
     * Each position is a cell's top-left corner, and columns must be positive. For example, five
     * aspects in 3 columns make rows of 3 and 2, and the second row is shifted (3 - 2) * 18 / 2 =
     * 9 pixels.
     */
    public static List<Glyph> grid(Map<String, Integer> aspects, int columns, int x, int y) {
        List<Map.Entry<String, Integer>> entries = List.copyOf(aspects.entrySet());
        List<Glyph> glyphs = new ArrayList<>(entries.size());
        for (int index = 0; index < entries.size(); index++) {
            int row = index / columns;
            int inRow = Math.min(columns, entries.size() - row * columns);
            int offset = (columns - inRow) * CELL / 2;
            glyphs.add(new Glyph(entries.get(index).getKey(), entries.get(index).getValue(),
                    x + offset + index % columns * CELL, y + row * CELL));
        }
        return glyphs;
    }
}
