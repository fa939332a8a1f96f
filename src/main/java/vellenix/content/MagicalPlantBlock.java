package vellenix.content;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A magical plant that grows wild on soil like a flower. */
public class MagicalPlantBlock extends BushBlock {
    /** The kinds of plant, each its own block (TCArcane.plant). */
    public enum Kind { SHIMMERLEAF }

    /**
     * As a BushBlock it stands only where the game's bushes may.
     */
    public MagicalPlantBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
