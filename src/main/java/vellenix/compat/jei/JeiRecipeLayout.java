package vellenix.compat.jei;

/**
 * Where each part of a browser recipe sits in its JEI category, by kind. Every category is 168 wide
 * with the research book in its top right corner; items and aspects sit on an 18-pixel grid.
 */
public final class JeiRecipeLayout {
    public record Position(int x, int y) {
    }

    private static final int WIDTH = 168;

    private JeiRecipeLayout() {
    }

    public static boolean infusion(String kind) {
        return kind.equals("infusion") || kind.equals("infusion_enchantment");
    }

    public static int width(String kind) {
        return WIDTH;
    }

    /** Tall enough for two rows of costs where costs can scroll, and for the item aspects grid. */
    public static int height(String kind) {
        return switch (kind) {
            case "crucible" -> 62;
            case "aspect_combine" -> 44;
            case "item_aspects" -> 116;
            // Cost row top plus two 18-pixel rows: arcane 66 + 36 = 102, infusion 104 + 36 = 140,
            // other kinds 24 + 36 = 60.
            default -> costY(kind) + 36;
        };
    }

    public static Position book(String kind) {
        // An 18-pixel square at x 150, flush with the right edge.
        return new Position(WIDTH - 18, 0);
    }

    public static boolean overBook(String kind, double x, double y) {
        Position book = book(kind);
        // Right and bottom edges are excluded.
        return x >= book.x() && x < book.x() + 18 && y >= book.y() && y < book.y() + 18;
    }

    public static Position output(String kind) {
        return new Position(132, infusion(kind) || kind.equals("arcane") ? 30 : 24);
    }

    /**
     * Arcane inputs fill the 3x3 grid; an infusion's centre stands alone and its components go in
     * rows of six below it; crucible and item aspects have their one item on the left.
     */
    public static Position item(String kind, int index, int count) {
        // Three columns: index 4 lands at (26, 30), the middle of the grid.
        if (kind.equals("arcane")) return new Position(8 + index % 3 * 18, 12 + index / 3 * 18);
        if (infusion(kind)) {
            if (index == 0) return new Position(8, 30);
            int component = index - 1;
            // The centre sits level with the output at y 30; index 7 opens the second row of
            // components, at (8, 84).
            return new Position(8 + component % 6 * 18, 66 + component / 6 * 18);
        }
        return new Position(kind.equals("item_aspects") ? 18 : 8, 24);
    }

    /** More components than two rows of six hold scroll instead. */
    public static boolean scrollComponents(int inputs) {
        // The count includes the centre: 13 inputs still fit, 14 scroll.
        return inputs - 1 > 12;
    }

    /** The costs shown without scrolling: one row, or the crucible's two rows of three. */
    public static int costCapacity(String kind) {
        return switch (kind) {
            case "crucible" -> 6;
            case "aspect_combine" -> 4;
            default -> 8;
        };
    }

    public static int costY(String kind) {
        if (kind.equals("arcane")) return 66;
        if (infusion(kind)) return 104;
        return 24;
    }

    /** Costs in rows of the kind's width, a short single row centred under the items. */
    public static Position cost(String kind, int index, int count) {
        int columns = kind.equals("crucible") ? 3 : costCapacity(kind);
        // Each slot short of a full row moves the start by half a cell: arcane with 3 costs starts
        // at 8 + 5 * 9 = 53. The crucible always starts at 28, three to a row.
        int start = kind.equals("crucible") ? 28 : 8 + (columns - Math.min(count, columns)) * 9;
        return new Position(start + index % columns * 18, costY(kind) + index / columns * 18);
    }
}
