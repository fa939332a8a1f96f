package vellenix.research;

import java.util.ArrayList;
import java.util.List;

/** A cell of a research note in axial coordinates; the centre is (0, 0). */
public record ResearchHex(int q, int r) {
    // The six axial steps, walked in order to go once round a ring.
    private static final int[][] SIDES = {{1, 0}, {1, -1}, {0, -1}, {-1, 0}, {-1, 1}, {0, 1}};

    /** Steps from the centre, so 0 for the centre and 4 for the rim of a 61-cell board. */
    public int radius() {
        // The third axial coordinate is -q-r, and the largest of the three absolute values is the
        // distance from the centre. For example, (2, -3) has radius 3.
        return Math.max(Math.abs(q), Math.max(Math.abs(r), Math.abs(q + r)));
    }

    /** Steps between two cells. */
    public int distance(ResearchHex other) {
        // For example, (1, 0) to (-1, 1) is the radius of (2, -1), which is 2.
        return new ResearchHex(q - other.q, r - other.r).radius();
    }

    /** The adjacent cell on side 0..5, in the order a ring walk turns through them. */
    public ResearchHex neighbor(int side) {
        // side must be 0..5; any other value throws from the array access.
        return new ResearchHex(q + SIDES[side][0], r + SIDES[side][1]);
    }

    /** The "q:r" key notes were stored under; one cell, one key. */
    public String legacyKey() {
        return q + ":" + r;
    }

    /**
     * The 6*radius cells at that distance in a fixed order, so index 0 is always the same cell;
     * radius 0 is the centre alone.
     */
    public static List<ResearchHex> ring(int radius) {
        if (radius < 0) throw new IllegalArgumentException("Negative ring radius");
        if (radius == 0) return List.of(new ResearchHex(0, 0));
        var result = new ArrayList<ResearchHex>(6 * radius);
        // Starts on the corner reached by walking radius steps along side 4, then turns through
        // every side once.
        int q = SIDES[4][0] * radius, r = SIDES[4][1] * radius;
        for (int[] side : SIDES)
            for (int step = 0; step < radius; step++) {
                // Each cell is added before stepping, so the last step lands back on the start and
                // no cell appears twice. For example, radius 1 gives (-1,1), (0,1), (1,0), (1,-1),
                // (0,-1), (-1,0).
                result.add(new ResearchHex(q, r));
                q += side[0];
                r += side[1];
            }
        return List.copyOf(result);
    }
}
