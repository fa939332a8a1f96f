/*
 * The relay block: its facing is the face clicked at placement, its block entity does the linking,
 * and a ticker runs that entity's tick only when the level is not client side. Using a primal
 * shard other than BALANCED stores that shard's ordinal as the attunement, and a sneaking use with
 * anything else clears an existing attunement.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A vis relay, hung on the side it was placed against. Using a primal shard on it attunes it to
 * that shard; using anything else while sneaking clears the attunement.
 */
public class VisRelayBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public VisRelayBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(0.5F).m_60955_());
        // Default facing is UP, the same fallback that orientation() uses when the state lacks the
        // property.
        m_49959_(m_49966_().m_61124_(FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the face clicked, so a relay placed against a ceiling's underside faces down.
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof VisRelayBlockEntity relay)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        for (ShardType shard : ShardType.values()) {
            // BALANCED is skipped because it maps to no primal; the stored value is the shard's
            // ShardType ordinal.
            if (shard != ShardType.BALANCED && held.m_150930_(TCItems.shard(shard))) {
                // Only the non-client side changes the attunement, but both sides return the sided
                // success result so the click ends here.
                if (!level.f_46443_) relay.attune(shard.ordinal());
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        // A non-sneaking click, or a sneak on an unattuned relay, passes so the held item's own
        // use goes on.
        if (!player.m_6144_() || relay.attunement() < 0) return InteractionResult.PASS;
        if (!level.f_46443_) relay.attune(-1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new VisRelayBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on clients: linking runs on the other side and reaches clients through the
        // block entity's update packet.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.VIS_RELAY_ENTITY.get(),
                (world, pos, blockState, relay) -> relay.tick());
    }
}
