// Stand-in for the game's StructureStart: one structure placed from a chunk, with its pieces; valid
// when it has any.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunk;
    private final List<StructurePiece> pieces;

    /**
     * references is dropped here; the game's start keeps the count.
     */
    public StructureStart(Structure structure, ChunkPos chunk, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunk = chunk;
        this.pieces = List.copyOf(pieces);
    }

    /** isValid */
    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    /** getPieces */
    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /** getChunkPos */
    public ChunkPos m_163625_() {
        return chunk;
    }
}
