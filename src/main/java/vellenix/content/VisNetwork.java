package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;

/**
 * Vis drawn by devices from the energized nodes around them. Relays are not in this build, so a
 * device reaches the nodes within RANGE blocks on each axis.
 */
public final class VisNetwork {
    static final int RANGE = 8;

    private VisNetwork() {
    }

    /** Takes up to the amount of one aspect from nearby nodes and returns what was taken. */
    public static int drain(Level level, BlockPos pos, Aspect aspect, int amount) {
        int taken = 0;
        for (BlockPos at : BlockPos.m_121940_(pos.m_7918_(-RANGE, -RANGE, -RANGE), pos.m_7918_(RANGE, RANGE, RANGE))) {
            if (taken >= amount) break;
            if (level.m_7702_(at) instanceof EnergizedNodeBlockEntity node) {
                taken += node.drain(aspect, amount - taken);
            }
        }
        return taken;
    }
}
