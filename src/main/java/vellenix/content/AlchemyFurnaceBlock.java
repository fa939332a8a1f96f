/*
 * Defines the alchemy furnace block, whose state records whether it burns and whether it holds
 * vis, and which creates an AlchemyFurnaceBlockEntity ticked only on the server. Using the block
 * opens that entity's screen for a server player. When the block is replaced by a different block,
 * the entity's slots are dropped before the entity is removed.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The alchemy furnace, with alembics stacked on top to catch what it boils off. */
public class AlchemyFurnaceBlock extends BaseEntityBlock {
    /** Burning, by fuel or external heat. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /** Some vis is stored, so the model shows it filled. */
    public static final BooleanProperty CONTENTS = BooleanProperty.m_61465_("contents");

    public AlchemyFurnaceBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
        // Starts unlit and empty; both properties already exist here because the Block constructor
        // builds the state definition through m_7926_ before this line runs.
        m_49959_(m_49966_().m_61124_(LIT, false).m_61124_(CONTENTS, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, CONTENTS);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Without this the BaseEntityBlock default would render nothing.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlchemyFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server runs the furnace's tick; the helper returns null unless the type asked
        // for is the furnace's entity type.
        return level.f_46443_ ? null
                : m_152132_(type, TCArcane.ALCHEMY_FURNACE_ENTITY.get(), (world, pos, current, furnace) -> furnace.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof AlchemyFurnaceBlockEntity furnace) {
            // NetworkHooks writes pos into the opening packet, which reaches the client's menu
            // constructor as its buffer.
            NetworkHooks.openScreen(server, furnace, pos);
        }
        // Reports success on both sides whether or not a screen opened: SUCCESS on the client,
        // CONSUME on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to another block drops the slots; LIT and CONTENTS changes keep them.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof AlchemyFurnaceBlockEntity furnace) {
            Containers.m_19002_(level, pos, furnace);
        }
        // Called after the drop, since the base removal takes away the block entity whose items
        // are dropped above.
        super.m_6810_(state, level, pos, next, moving);
    }
}
