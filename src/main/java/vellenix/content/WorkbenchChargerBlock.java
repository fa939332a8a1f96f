/*
 * Makes the workbench charger a block with a block entity: each placed charger gets a
 * WorkbenchChargerBlockEntity, its RenderShape.ENTITYBLOCK_ANIMATED shape leaves drawing to that
 * entity's renderer, and a ticker calls charger.tick() whenever the level flag checked in
 * m_142354_ is false.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The workbench charger: a vis relay set on top of what it charges. */
public class WorkbenchChargerBlock extends BaseEntityBlock {
    public WorkbenchChargerBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(0.5F).m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WorkbenchChargerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A null ticker means the entity is never ticked while that flag is true. Otherwise the
        // helper pairs the asked type with the registered charger type, so the lambda runs only
        // for charger entities.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.WORKBENCH_CHARGER_ENTITY.get(),
                (world, pos, blockState, charger) -> charger.tick());
    }
}
