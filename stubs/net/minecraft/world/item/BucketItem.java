// Stand-in for the game's BucketItem, as the empty bucket only: used, it takes up the source block the
// player looks at when that block can be taken up in a bucket, and the filled bucket it gives takes its
// place in the hand.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    public BucketItem(Item.Properties properties) {
        super(properties);
    }

    /** use */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        BlockState state = level.m_8055_(hit.m_82425_());
        if (hit.m_6662_() != HitResult.Type.BLOCK || !(state.m_60734_() instanceof BucketPickup pickup)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        // No build-permission check, pickup sound, stat or Forge bucket event, unlike the game.
        ItemStack filled = pickup.m_142598_(level, hit.m_82425_(), state);
        return filled.m_41619_() ? InteractionResultHolder.m_19100_(stack)
                : InteractionResultHolder.m_19092_(ItemUtils.m_41813_(stack, player, filled), false);
    }
}
