// Stand-in for the game's ChunkStatus: the steps of a chunk's generation, in order.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    private static int count;

    /** EMPTY */
    public static final ChunkStatus f_62314_ = new ChunkStatus();
    /** CARVERS */
    public static final ChunkStatus f_62320_ = new ChunkStatus();
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus();

    private final int index = count++;

    private ChunkStatus() {
    }

    /** isOrAfter */
    public boolean m_62427_(ChunkStatus other) {
        return index >= other.index;
    }
}
