package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The thaumatorium's vessel; nothing runs its recipes, it only knows whether it is heated. */
public class ThaumatoriumBlockEntity extends BlockEntity {
    public ThaumatoriumBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.THAUMATORIUM_ENTITY.get(), pos, state);
    }

    /**
     * The vessel stands on the formed crucible, so its fuel lies two blocks down; it counts the same
     * heat sources as a crucible does.
     */
    public boolean heated() {
        // Without a level it reports unheated. Two blocks below the vessel is the block under the
        // crucible.
        return f_58857_ != null && CrucibleHeat.heated(f_58857_.m_8055_(f_58858_.m_6625_(2)));
    }
}
