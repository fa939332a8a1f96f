package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The core of a formed infernal furnace; the structure is built only once the core carries it. */
public class InfernalFurnaceBlockEntity extends BlockEntity {
    public InfernalFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.INFERNAL_FURNACE_ENTITY.get(), pos, state);
    }
}
