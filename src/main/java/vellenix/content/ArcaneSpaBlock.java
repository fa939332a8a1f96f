/*
 * Defines the arcane spa block. Using it first tries to pour the held container's fluid into the
 * spa's tank and put the emptied container back in the hand. Only when pouring fails does a server
 * player get the spa's menu. The ticker exists only on the server, where the block entity pours
 * into the bath above.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidActionResult;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;

/** The arcane spa: a bucket used on it pours in; used empty-handed it opens its menu. */
public class ArcaneSpaBlock extends BaseEntityBlock {
    public ArcaneSpaBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.0F).m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneSpaBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so pouring and the mix counter run only on the server.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.ARCANE_SPA_ENTITY.get(), (world, pos, current, spa) -> spa.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof ArcaneSpaBlockEntity spa)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // The last argument is false on the client, so there it only simulates: the tank is left
        // alone, but the result still shows whether a pour would succeed. Client and server
        // therefore take the same branch. The maximum amount puts no limit beyond the container's
        // own contents.
        FluidActionResult poured = FluidUtil.tryEmptyContainerAndStow(held, spa.tank(), new InvWrapper(player.m_150109_()),
                Integer.MAX_VALUE, player, !level.f_46443_);
        if (poured.isSuccess()) {
            // Only the server replaces the hand item with the emptied container. On the client, a
            // successful simulation just skips the menu.
            if (!level.f_46443_) player.m_21008_(hand, poured.getResult());
        } else if (player instanceof ServerPlayer server) {
            // Reached whenever pouring fails, including with an empty hand or a container the tank
            // cannot take.
            NetworkHooks.openScreen(server, spa, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
