package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A candle of tallow in one of the sixteen dye colours; golem markers use the same palette. */
public class TallowCandleBlock extends Block {
    /** The dye colours as 0xRRGGBB, white (0) to black (15). */
    public static final int[] COLORS = {0xFFFFFF, 0xFF9900, 0xDD44DD, 0x88BBFF, 0xFFEE33, 0x88EE22, 0xFF99BB, 0x555555,
            0xAAAAAA, 0x22AAAA, 0x8833CC, 0x3344CC, 0x774422, 0x447722, 0xCC2222, 0x222222};

    /**
     * No colour is kept in the block state. COLORS must keep sixteen entries in dye order, white
     * first, for lookups by index.
     */
    public TallowCandleBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(0.1F));
    }
}
