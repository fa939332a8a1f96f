// Stand-in for the game's BucketPickup: a block a bucket can take up.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BucketPickup {
    /** pickupBlock: the filled bucket, the block taken; empty when nothing can be taken */
    ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state);

    /** getPickupSound */
    Optional<SoundEvent> m_142298_();
}
