// Stand-in for the game's BushBlock: a small plant (sapling, flower, grass, fern) that survives only
// on soil that sustains it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

public class BushBlock extends Block implements IPlantable {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** canSurvive: the block below sustains this plant */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // The game uses mayPlaceOn for other blocks' states.
        return level.m_8055_(below).canSustainPlant(level, below, Direction.UP, this);
    }
}
