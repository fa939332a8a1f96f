/*
 * Defines the arcane bore block. Its state holds the way the bore digs and the side its base is
 * on. It gives its block entity the static tick, opens the bore's menu on use, and drops the focus
 * and pick when it is replaced by another block. Both properties are fixed at placement: the
 * facing comes from the player's look and the mount from the face the bore was placed against.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The arcane bore: it stands on its base and digs the way it faces. */
public class ArcaneBoreBlock extends BaseEntityBlock {
    /** The way the bore digs. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /** The way from the base to the bore; the base sits on the opposite side. */
    public static final DirectionProperty MOUNT = DirectionProperty.m_61549_("mount", Direction.values());

    public ArcaneBoreBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_280658_(NoteBlockInstrument.BASS));
        // By default the bore digs north with its base below it, because MOUNT is UP.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(MOUNT, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties have to be declared here, or the states built in the constructor and on
        // placement could not carry them.
        builder.m_61104_(FACING, MOUNT);
    }

    /** Placed against its base, it digs the way the player looks along the ground. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The look is not reversed, unlike the base's output. The bore therefore digs away from
        // the player while the base delivers back toward them: a player looking east gets a bore
        // digging east. With no player, the bore digs north.
        Direction facing = context.m_43723_() == null ? Direction.NORTH : Direction.m_122364_(context.m_43723_().m_146908_());
        // The face that was clicked becomes MOUNT. Clicking the top of a base gives UP, which puts
        // the base on the opposite side, below the bore.
        return m_49966_().m_61124_(FACING, facing).m_61124_(MOUNT, context.m_43719_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneBoreBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Hands over ArcaneBoreBlockEntity::tick for the bore's entity type. There is no client
        // check here, unlike the ear and the spa, so the tick is offered in both levels.
        return m_152132_(type, TCArcane.ARCANE_BORE_ENTITY.get(), ArcaneBoreBlockEntity::tick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Only a server player opens the screen, and only when the block entity here is a bore.
        // The position is sent along to the client with the screen.
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof ArcaneBoreBlockEntity bore) {
            NetworkHooks.openScreen(server, bore, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to another block drops the focus and pick; turning the bore keeps them.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof ArcaneBoreBlockEntity bore) {
            Containers.m_19002_(level, pos, bore);
        }
        // The drop has to happen before this parent call, because the parent removes the block
        // entity once the block has changed.
        super.m_6810_(state, level, pos, next, moving);
    }
}
