/*
 * A portable hole cell: it cannot be broken, has no collision or outline, and is drawn only by its
 * block entity renderer. Each cell creates a PortableHoleBlockEntity, and only the server ticks
 * it, so the countdown and the restoring of the replaced block happen once, on the server.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One cell of a portable hole: empty space that cannot be broken, holding the block it replaced
 * until the hole closes. Its renderer draws the tunnel walls.
 */
public class PortableHoleBlock extends BaseEntityBlock {
    public PortableHoleBlock() {
        // Hardness -1 makes it unbreakable, and the no-collision setting lets entities pass
        // through the cell.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM).m_60913_(-1.0F, 3600000.0F).m_60910_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block model is skipped, leaving drawing to the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty shape gives no outline or hit box to select.
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PortableHoleBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client, or when the type is not the portable hole entity.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.PORTABLE_HOLE_ENTITY.get(),
                (world, pos, blockState, hole) -> hole.tick());
    }
}
