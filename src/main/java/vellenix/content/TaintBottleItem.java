/*
 * Throws a TaintBottleEntity on use, in stacks of at most 8: the sound plays on both sides, the
 * entity is spawned only on the server, and one bottle is used up unless the player builds
 * instantly, as in creative mode.
 */
package vellenix.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A bottle of taint, thrown on use. */
public class TaintBottleItem extends Item {
    public TaintBottleItem() {
        super(new Item.Properties().m_41487_(8));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Pitch is 0.4 divided by a value from 0.8 up to 1.2, so it lies between about 0.33 and
        // 0.5.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_,
                SoundSource.PLAYERS, 0.5f, 0.4f / (level.f_46441_.m_188501_() * 0.4f + 0.8f));
        if (!level.f_46443_) level.m_7967_(new TaintBottleEntity(level, player));
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
