/*
 * Defines the arcane pedestal, which keeps one item in slot 0 of its block entity. Using it swaps
 * a single item from the hand with whatever is on the pedestal. Replacing the pedestal with a
 * different block drops the item.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** An arcane pedestal; its block entity holds the one item set on it. */
public class ArcanePedestalBlock extends BaseEntityBlock {
    public ArcanePedestalBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcanePedestalBlockEntity(pos, state);
    }

    /** A hand swaps one of what it holds with the pedestal's item; an empty hand takes the item. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Returns pass when there is no pedestal entity, or when both the hand and the pedestal
        // are empty, so the interaction can go on to other handling.
        if (!(level.m_7702_(pos) instanceof ArcanePedestalBlockEntity pedestal) || held.m_41619_() && pedestal.m_7983_())
            return InteractionResult.PASS;
        // The swap happens only on the server. The client just reports the outcome.
        if (!level.f_46443_) {
            // The current item is read before it is overwritten, so it can be handed back.
            ItemStack taken = pedestal.m_8020_(0);
            // Splits one item off the held stack and puts it on the pedestal, so a hand of 5 keeps
            // 4. An empty hand puts an empty stack, which clears the pedestal.
            pedestal.m_6836_(0, held.m_41620_(1));
            // An empty hand, either because it was empty or because its last item went on the
            // pedestal, receives the taken item. Otherwise the item goes into the inventory, and
            // if it does not fit it is dropped at the player.
            if (held.m_41619_()) player.m_21008_(hand, taken);
            else if (!taken.m_41619_() && !player.m_150109_().m_36054_(taken)) player.m_36176_(taken, false);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to a different block drops the item, and only on the server. A new state
        // of the same block keeps it.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof ArcanePedestalBlockEntity pedestal) {
            Containers.m_19002_(level, pos, pedestal);
        }
        super.m_6810_(state, level, pos, next, moving);
    }
}
