package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * What devices ask of the bellows beside them. The bellows block keeps no state of its own, so
 * this only counts them.
 */
public final class BellowsBlockEntity {
    private BellowsBlockEntity() {
    }

    /**
     * Bellows on the given sides of pos that blow toward it. Unloaded neighbours are not looked at,
     * so the count never loads a chunk.
     */
    public static int count(Level level, BlockPos pos, List<Direction> sides) {
        int found = 0;
        for (Direction side : sides) {
            BlockPos neighbor = pos.m_121945_(side);
            if (!level.m_46805_(neighbor)) continue;
            var state = level.m_8055_(neighbor);
            // Only a bellows pointing back at pos counts. One on the west side counts only when it
            // faces east.
            if (state.m_60734_() instanceof BellowsBlock && state.m_61143_(BellowsBlock.FACING) == side.m_122424_()) found++;
        }
        return found;
    }
}
