/*
 * Tests blocks and block states against BlockTags.f_13106_.
 */
package vellenix.content;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class LegacyWoodLogs {

    private LegacyWoodLogs() {}

    public static boolean isLog(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_);
    }

    /**
     * Requires the identical Block instance and checks its m_49966_ state, so two different tagged
     * blocks still give false.
     */
    public static boolean sameBlock(Block first, Block second) {
        return first == second && isLog(first.m_49966_());
    }
}
