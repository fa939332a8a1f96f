// Stand-in for the game's PathNavigationRegion: the blocks a path search may look at, read from the
// level (the host keeps no chunk copies).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PathNavigationRegion implements BlockGetter {
    private final Level level;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.level = level;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }
}
