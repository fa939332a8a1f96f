package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An aura node. The wand's raycast ignores fluids to reach one, so a node under water can still be
 * targeted.
 */
public class AuraNodeBlockEntity extends BlockEntity {
    public AuraNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
