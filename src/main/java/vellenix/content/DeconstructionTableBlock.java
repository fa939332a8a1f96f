/*
 * Places the deconstruction table as a block with an entity. It creates the table's block entity
 * and gives that entity a ticker on the server only, which calls tick to drive the timed breaking.
 * It opens the table's menu for a server player who uses the block, and it spills the held item
 * when the block is replaced by a different one.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The deconstruction table; its renderer draws it. */
public class DeconstructionTableBlock extends BaseEntityBlock {
    public DeconstructionTableBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_280658_(NoteBlockInstrument.BASS));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DeconstructionTableBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client, so tick runs only on the server; the helper also
        // returns none for any other block entity type.
        return level.f_46443_ ? null
                : m_152132_(type, TCArcane.DECONSTRUCTION_TABLE_ENTITY.get(), (world, pos, current, table) -> table.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Only a server player opens the screen; the position goes along in the buffer, though the
        // client menu's constructor ignores it.
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof DeconstructionTableBlockEntity table) {
            NetworkHooks.openScreen(server, table, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A state change within the same block keeps the item, and only a real removal drops it.
        // This has to run before super, which takes away the block entity read here.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof DeconstructionTableBlockEntity table) {
            Containers.m_19002_(level, pos, table);
        }
        super.m_6810_(state, level, pos, next, moving);
    }
}
