/*
 * Immutable research note: typed hex cells on a board of radius 4, with an optional authored
 * layout size that limits how far out cells may sit.
 */
package vellenix.research;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record ResearchNote(String key, int color, boolean complete, int copies,
                           Map<ResearchHex, ResearchNote.Cell> grid, int layoutSize) {
    public ResearchNote(String key, int color, boolean complete, int copies,
                        Map<ResearchHex, Cell> grid) {
        // A layoutSize of 0 applies no limit beyond the board itself.
        this(key, color, complete, copies, grid, 0);
    }

    public record Cell(int type, String aspect) {
        public Cell {
            // Types run from 0 to 3, and types 1 to 3 need a non-empty aspect while a blank (0)
            // may have none. Type 2 is occupied but not fixed.
            if (type < 0 || type > 3 || type > 0 && (aspect == null || aspect.isEmpty()))
                throw new IllegalArgumentException("Invalid research cell");
        }
        public boolean anchor() { return type == 1; }
        public boolean negative() { return type == 3; }
        public boolean fixed() { return anchor() || negative(); }
        public boolean occupied() { return type > 0; }
        public static Cell blank() { return new Cell(0, null); }
    }

    public ResearchNote {
        java.util.Objects.requireNonNull(key);
        // 61 cells fill a hex board of radius 4
        if (copies < 0 || grid.size() > 61 || layoutSize < 0 || layoutSize > 5)
            throw new IllegalArgumentException("Invalid research note size or copy count");
        var captured = new LinkedHashMap<ResearchHex,Cell>();
        grid.forEach((hex, cell) -> {
            if (hex.radius() > 4 || hex.q() < -4 || hex.q() > 4 || hex.r() < -4 || hex.r() > 4)
                throw new IllegalArgumentException("Research cell outside board");
            // layoutSize n keeps cells under radius n, so 3 allows radius 0 to 2.
            if (layoutSize > 0 && hex.radius() >= layoutSize)
                throw new IllegalArgumentException("Research cell outside authored layout");
            // A null cell fails here. The copy is insertion-ordered and wrapped unmodifiable,
            // which keeps the note apart from the caller's map.
            captured.put(hex, java.util.Objects.requireNonNull(cell));
        });
        grid = Collections.unmodifiableMap(captured);
    }
}
