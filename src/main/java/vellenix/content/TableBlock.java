/*
 * Implements the two-block research table: placement puts the master half where the item is used,
 * and once it is placed an extension is added on the neighbouring side, each half's FACING
 * pointing at the other. Only the master gets a ResearchTableBlockEntity, ticked on the server
 * only, and both use() and master() resolve either half to the master's position. When one half is
 * really removed on the server, a block entity there drops its contents and the other half is
 * destroyed without drops.
 */
package vellenix.content;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The research table, two blocks wide. Each half faces the other, and only the master half holds
 * the block entity; using either half opens the master's table.
 */
public class TableBlock extends BaseEntityBlock {
    public enum Part implements StringRepresentable {
        MASTER, EXTENSION;

        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public TableBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASS).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(PART, Part.MASTER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART, FACING);
    }

    /**
     * Placed from its item, the master goes where the item is used, facing the player's right hand,
     * where the extension goes; with no room there, nothing is placed.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The extension side is the player's facing turned clockwise: a player looking north puts
        // the master at the clicked position with FACING east, and the extension goes one block
        // east. With no player the side is east.
        Direction side = context.m_43723_() == null ? Direction.EAST
                : Direction.m_122364_(context.m_43723_().m_146908_()).m_122427_();
        // Returning null cancels placement when the block on that side cannot be replaced.
        return context.m_43725_().m_8055_(context.m_8083_().m_121945_(side)).m_247087_()
                ? m_49966_().m_61124_(FACING, side) : null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        Direction side = state.m_61143_(FACING);
        // The extension's FACING is the opposite side, pointing back at the master, which master()
        // relies on; flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(pos.m_121945_(side), state.m_61124_(PART, Part.EXTENSION).m_61124_(FACING, side.m_122424_()), 3);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The extension has no block entity, so any lookup of the table must go through master().
        return state.m_61143_(PART) == Part.MASTER ? new ResearchTableBlockEntity(pos, state) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, and none for any type other than the research table's; the
        // unchecked cast holds because the type has just been compared.
        return level.f_46443_ || type != TCTables.RESEARCH_TABLE_ENTITY.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<ResearchTableBlockEntity>) (world, pos, table, entity) -> entity.tick();
    }

    /** The master half's position: the extension faces its master. */
    public static BlockPos master(BlockState state, BlockPos pos) {
        // For an extension at (11, 64, 5) facing west, the master is at (10, 64, 5).
        return state.m_61143_(PART) == Part.MASTER ? pos : pos.m_121945_(state.m_61143_(FACING));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        BlockPos master = master(state, pos);
        // The screen opens only on the server, with the master's position sent as the menu's extra
        // data; if no table entity is found there, nothing opens.
        if (player instanceof ServerPlayer server && level.m_7702_(master) instanceof ResearchTableBlockEntity table) {
            NetworkHooks.openScreen(server, table, master);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a real removal counts: a change to another state of this same block skips both the
        // drop and the removal of the partner.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_())) {
            if (level.m_7702_(pos) instanceof ResearchTableBlockEntity table) table.dropContents();
            // A table is never left in half: the other half goes with this one.
            BlockPos other = pos.m_121945_(state.m_61143_(FACING));
            if (level.m_8055_(other).m_60713_(this)) level.m_46961_(other, false);
        }
        super.m_6810_(state, level, pos, next, moving);
    }
}
