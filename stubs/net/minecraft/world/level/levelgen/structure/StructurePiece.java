// Stand-in for the game's StructurePiece: one part of a structure, within its box.
package net.minecraft.world.level.levelgen.structure;

public class StructurePiece {
    private final BoundingBox box;

    public StructurePiece(BoundingBox box) {
        this.box = box;
    }

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return box;
    }
}
