// Stand-in for the game's SugarCaneBlock: cane stands on cane, or on grass, dirt or sand beside water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** canSurvive */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(this)) {
            return true;
        }
        // This is a fixed list of blocks; the game checks dirt and sand tags instead.
        if (!below.m_60713_(Blocks.f_50440_) && !below.m_60713_(Blocks.f_50493_) && !below.m_60713_(Blocks.f_49992_)
                && !below.m_60713_(Blocks.f_50546_) && !below.m_60713_(Blocks.f_50599_)) {
            return false;
        }
        for (Direction side : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            // Only a water block counts here; the game also accepts waterlogged blocks and frosted
            // ice.
            if (level.m_8055_(pos.m_7495_().m_121945_(side)).m_60713_(Blocks.f_49990_)) {
                return true;
            }
        }
        return false;
    }
}
