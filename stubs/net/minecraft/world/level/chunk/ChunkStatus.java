// Stand-in for the game's ChunkStatus: the steps of a chunk's generation, in order.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    private static int count;

    /** EMPTY */
    public static final ChunkStatus f_62314_ = new ChunkStatus();
    /** STRUCTURE_STARTS */
    public static final ChunkStatus f_62315_ = new ChunkStatus();
    /** STRUCTURE_REFERENCES */
    public static final ChunkStatus f_62316_ = new ChunkStatus();
    /** BIOMES */
    public static final ChunkStatus f_62317_ = new ChunkStatus();
    /** NOISE */
    public static final ChunkStatus f_62318_ = new ChunkStatus();
    /** SURFACE */
    public static final ChunkStatus f_62319_ = new ChunkStatus();
    /** CARVERS */
    public static final ChunkStatus f_62320_ = new ChunkStatus();
    /** LIQUID_CARVERS */
    public static final ChunkStatus f_62321_ = new ChunkStatus();
    /** FEATURES */
    public static final ChunkStatus f_62322_ = new ChunkStatus();
    /** LIGHT */
    public static final ChunkStatus f_62323_ = new ChunkStatus();
    /** SPAWN */
    public static final ChunkStatus f_62324_ = new ChunkStatus();
    /** HEIGHTMAPS */
    public static final ChunkStatus f_62325_ = new ChunkStatus();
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
