package vellenix.research;

/**
 * The size of the research browser: the frame, the map viewport inside it (16 pixels in at the
 * sides, 17 at the top and bottom) and the category tabs, a column of 24-pixel tabs down each
 * side; the left column fills first.
 */
public record ResearchBrowserLayout(int width, int height) {
    /** The classic frame, the 256 by 230 texture drawn as it is. */
    public static final ResearchBrowserLayout NORMAL = new ResearchBrowserLayout(256, 230);

    /**
     * The normal frame, or the largest frame that fits the screen with room for a tab column on
     * each side; never smaller than the normal one.
     */
    public static ResearchBrowserLayout of(int screenWidth, int screenHeight, boolean maximum) {
        if (!maximum) return NORMAL;
        // The width leaves 24 pixels for each tab column plus 16 more. For example, a 600 by 400
        // screen gives a 536 by 384 frame.
        return new ResearchBrowserLayout(Math.max(NORMAL.width(), screenWidth - 2 * 24 - 16),
                Math.max(NORMAL.height(), screenHeight - 16));
    }

    public int viewportWidth() {
        return width - 32;
    }

    public int viewportHeight() {
        return height - 34;
    }

    /** Tabs in one side column. */
    public int rows() {
        // There is always at least one row, so tabY never takes a modulo by zero. A 230-high frame
        // holds 9 tabs per side.
        return Math.max(1, height / 24);
    }

    public int tabsPerPage() {
        return rows() * 2;
    }

    /** A tab's left edge relative to the frame: the left column sits outside the frame's left edge. */
    public int tabX(int index) {
        // Indices from rows() onward go to the right column, which starts at the frame's right
        // edge.
        return index < rows() ? -24 : width;
    }

    public int tabY(int index) {
        return index % rows() * 24;
    }
}
