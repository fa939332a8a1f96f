package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;

/**
 * Vis drawn by devices: from the energized nodes within RANGE blocks on each axis, then through
 * the linked vis relays within that range, each passing on what its own chain can give.
 */
public final class VisNetwork {
    static final int RANGE = 8;

    private VisNetwork() {
    }

    /** Takes up to the amount of one aspect from nearby nodes and relays and returns what was taken. */
    public static int drain(Level level, BlockPos pos, Aspect aspect, int amount) {
        int taken = 0;
        // The box is RANGE blocks each way, 17 blocks on a side, about 4,900 positions, walked
        // once per pass.
        Iterable<BlockPos> around = BlockPos.m_121940_(pos.m_7918_(-RANGE, -RANGE, -RANGE), pos.m_7918_(RANGE, RANGE, RANGE));
        for (BlockPos at : around) {
            // Stops early once the request is filled.
            if (taken >= amount) break;
            // Nodes are drained first; relays only make up what the nodes in range could not give.
            if (level.m_7702_(at) instanceof EnergizedNodeBlockEntity node) {
                taken += node.drain(aspect, amount - taken);
            }
        }
        // Chargers hand their vis only to what stands under them.
        for (BlockPos at : around) {
            if (taken >= amount) break;
            if (level.m_7702_(at) instanceof VisRelayBlockEntity relay && !relay.charger()) {
                taken += relay.consumeVis(aspect, amount - taken);
            }
        }
        return taken;
    }
}
