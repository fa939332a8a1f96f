/*
 * An item that is used for up to 200 ticks with the brush animation. Releasing it after more than
 * 195 ticks of use spends one soap and asks WarpCleansing to wash the player's stored knowledge.
 * If knowledge was reduced, a relief effect packet is sent. While the item is in use, the client
 * side plays occasional sounds and soap effects through CrucibleEffects.
 */
package vellenix.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import vellenix.client.CrucibleEffects;
import vellenix.network.FocusEffectPacket;
import vellenix.network.TCNetwork;
import vellenix.research.KnowledgeSavedData;

public class SanitySoapItem extends Item {
    public SanitySoapItem() {
        super(new Properties());
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Use lasts 200 ticks; the handlers below count elapsed ticks as 200 minus remaining.
        return 200;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BRUSH;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!(entity instanceof Player player)) return;
        // Once more than 195 ticks have passed, meaning fewer than 5 remain, this calls m_21253_
        // on the player before the full duration runs out.
        if (200 - remaining > 195) player.m_21253_();
        if (level.f_46443_) {
            // On about one tick in five, plays a quiet sound with pitch between 1.5 and 1.7.
            if (level.f_46441_.m_188501_() < 0.2F) {
                level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        TCSounds.ROOTS.get(), SoundSource.PLAYERS,
                        0.1F, 1.5F + level.f_46441_.m_188501_() * 0.2F, false);
            }
            CrucibleEffects.soap(player, false);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        // Releasing at 195 elapsed ticks or fewer returns here, so the soap is neither spent nor
        // applied.
        if (!(entity instanceof Player player) || 200 - remaining <= 195) return;
        // One item is spent unless the ability flag f_35937_ is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        if (player instanceof ServerPlayer serverPlayer) {
            // wash receives whether the player has the warp ward effect, whether the block at the
            // player's position is pure water, and a random float; update reports whether
            // knowledge was reduced.
            boolean reduced = KnowledgeSavedData.get(serverPlayer.f_8924_).update(player.m_20148_(),
                    level.f_46441_::m_188503_, knowledge -> WarpCleansing.wash(knowledge,
                            player.m_21023_(TCEffects.WARP_WARD.get()),
                            level.m_8055_(player.m_20183_()).m_60713_(TCCleansing.PURE_WATER.get()),
                            level.f_46441_.m_188501_()));
            // Sent only to this player, with the player's position as both endpoints of the
            // effect.
            if (reduced) TCNetwork.send(serverPlayer, new FocusEffectPacket(
                    level.m_46472_().m_135782_(), FocusEffectPacket.Kind.WARP_RELIEF,
                    player.m_20182_(), player.m_20182_(), 1, 0));
        } else if (level.f_46443_) {
            // For players that are not ServerPlayer, this branch runs only on the client level and
            // plays the finishing sound and soap effects there.
            level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    TCSounds.CRAFT_START.get(), SoundSource.PLAYERS, 0.25F, 1, false);
            CrucibleEffects.soap(player, true);
        }
    }
}
