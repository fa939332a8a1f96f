/*
 * An item whose use time is set per instance and whose finishing step for players is written out
 * by hand. The step consumes one item, feeds the player from the stack's food properties and plays
 * a sound. On the server it also applies effects, counts the use and fires a trigger. Users that
 * are not players fall back to the default Item behavior.
 */
package vellenix.content;

import com.mojang.datafixers.util.Pair;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public class LegacyFoodItem extends Item {
    private final int duration;

    public LegacyFoodItem(Properties properties, int duration) {
        super(properties);
        this.duration = duration;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Every stack of this item gets the constructor's duration, whatever the stack holds.
        return duration;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) return super.m_5922_(stack, level, entity);
        FoodProperties food = stack.getFoodProperties(entity);
        // With no food properties nothing is consumed and the stack comes back unchanged.
        if (food == null) return stack;
        // Copied before the shrink so the trigger at the end still receives the stack as it was
        // when eaten.
        ItemStack consumed = stack.m_41777_();
        stack.m_41774_(1);
        player.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12321_, SoundSource.PLAYERS, 0.5F,
                level.f_46441_.m_188501_() * 0.1F + 0.9F);
        if (!level.f_46443_) {
            for (Pair<MobEffectInstance, Float> effect : food.m_38749_()) {
                if (level.f_46441_.m_188501_() < effect.getSecond()) {
                    // Each effect rolls its own paired chance, and the player gets a new instance
                    // built from the listed one rather than the food's own instance.
                    player.m_7292_(new MobEffectInstance(effect.getFirst()));
                }
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            if (player instanceof ServerPlayer serverPlayer) {
                CriteriaTriggers.f_10592_.m_23682_(serverPlayer, consumed);
            }
            player.m_146850_(GameEvent.f_157806_);
        }
        // The same shrunk stack is returned on both sides and may now be empty.
        return stack;
    }
}
