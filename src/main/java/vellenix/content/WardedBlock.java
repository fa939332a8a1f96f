package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Warded blocks hide the block they ward; scans and labels see the hidden block. */
public final class WardedBlock {
    private WardedBlock() {
    }

    /**
     * The state a scan sees at a position. No ward block is registered in this build, so every
     * position shows its own state.
     */
    public static BlockState queryOriginal(Level level, BlockPos pos) {
        return level.m_8055_(pos);
    }
}
