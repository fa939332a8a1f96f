package vellenix.research;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the blocks of a compound structure page go: an isometric stack of 16-pixel item icons,
 * blocks listed layer by layer from the top, each layer row by row from the back. The layout is
 * scaled so the structure and the base plate under it fit the 112 by 160 pixel panel.
 */
public record ResearchCompoundLayout(int x, int y, float scale, int baseX, int baseY, List<Cell> cells) {
    private static final int PANEL_WIDTH = 112, PANEL_HEIGHT = 160, TOP = 20;

    /** A block: its index in the structure's block list, its place in the scaled pose and its draw depth. */
    public record Cell(int index, int x, int y, int depth) {
    }

    public ResearchCompoundLayout {
        cells = List.copyOf(cells);
    }

    public static ResearchCompoundLayout of(ResearchPageRecipes.Compound compound) {
        int width = compound.width(), height = compound.height(), depth = compound.depth();
        List<Cell> cells = new ArrayList<>();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int layer = 0; layer < height; layer++) {
            for (int row = 0; row < depth; row++) {
                for (int column = 0; column < width; column++) {
                    // Blocks are listed column fastest, then row, then layer. For example, in a
                    // structure 3 wide and 2 deep, column 1, row 1, layer 1 is 1 + 3 * (1 + 2 * 1)
                    // = 10.
                    int index = column + width * (row + depth * layer);
                    // Layer 0 is the top, so it gets the highest level.
                    int level = height - 1 - layer;
                    int cellX = (column - row) * 8;
                    int cellY = (column + row) * 4 - level * 9;
                    // Nearer and higher blocks draw over the ones behind and below them.
                    cells.add(new Cell(index, cellX, cellY, (column + row) * 10 + level * 20));
                    minX = Math.min(minX, cellX);
                    minY = Math.min(minY, cellY);
                    maxX = Math.max(maxX, cellX + 16);
                    maxY = Math.max(maxY, cellY + 16);
                }
            }
        }
        // The base plate, 128 by 88 in the pose, sits centred under the structure.
        int spanX = Math.max(maxX - minX, 128), spanY = maxY - minY + 44;
        // The layout only shrinks to fit the panel; it never grows.
        float scale = Math.min(1.0F, Math.min(PANEL_WIDTH / (float) spanX, PANEL_HEIGHT / (float) spanY));
        List<Cell> placed = new ArrayList<>(cells.size());
        // Cells are shifted so the structure starts at 0, then centred when the plate is wider
        // than the structure.
        for (Cell cell : cells) placed.add(new Cell(cell.index(), cell.x() - minX + (spanX - (maxX - minX)) / 2,
                cell.y() - minY, cell.depth()));
        int x = Math.round((PANEL_WIDTH - spanX * scale) / 2);
        return new ResearchCompoundLayout(x, TOP, scale, (spanX - 128) / 2, maxY - minY - 44, placed);
    }
}
