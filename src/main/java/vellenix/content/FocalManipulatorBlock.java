/*
 * Makes the focal manipulator a block that carries a FocalManipulatorBlockEntity and is drawn as
 * an ordinary model. On the server, the block entity's tick runs every game tick. A use by a
 * server player opens a FocalManipulatorMenu bound to that block entity, and the block's position
 * is written into the opening packet for the client's side of the menu.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The focal manipulator; the server ticks its payment, and a use opens its menu. */
public class FocalManipulatorBlock extends BaseEntityBlock {
    public FocalManipulatorBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FocalManipulatorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so only the server draws payments. The helper returns a ticker
        // only when the requested type is the manipulator's block entity type.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.FOCAL_MANIPULATOR_ENTITY.get(),
                (world, pos, blockState, manipulator) -> manipulator.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // A client-side player or a missing block entity opens nothing, but the use still counts
        // as handled below.
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof FocalManipulatorBlockEntity manipulator) {
            NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inventory, viewer) -> new FocalManipulatorMenu(id, inventory, manipulator),
                    Component.m_237115_("block.thaumcraft.focal_manipulator")), pos);
        }
        // Returns success on the client, so the hand swings, and consume on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
