// Stand-in for the game's BowItem: drawn while held in use, and on release shoots the holder's first
// ammunition with power from the draw time; Infinity and creative keep the ammunition.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_5551_(ItemStack bow, Level level, LivingEntity shooter, int remaining) {
        if (!(shooter instanceof Player player)) {
            return;
        }
        boolean infinite = player.m_150110_().f_35937_ || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
        ItemStack ammo = player.m_6298_(bow);
        int ticks = ForgeEventFactory.onArrowLoose(bow, level, player, m_8105_(bow) - remaining, !ammo.m_41619_() || infinite);
        if (ticks < 0 || (ammo.m_41619_() && !infinite)) {
            return;
        }
        if (ammo.m_41619_()) {
            ammo = new ItemStack(Items.f_42412_);
        }
        float power = m_40661_(ticks);
        if (power < 0.1F) {
            return;
        }
        boolean keepsAmmo = player.m_150110_().f_35937_
                || ammo.m_41720_() instanceof ArrowItem arrowItem && arrowItem.isInfinite(ammo, bow, player);
        if (!level.f_46443_) {
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem item ? item : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = customArrow(arrowItem.m_6394_(level, ammo, player));
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) {
                arrow.m_36762_(true);
            }
            int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
            if (powerLevel > 0) {
                arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5D + 0.5D);
            }
            int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
            if (punch > 0) {
                arrow.m_36735_(punch);
            }
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0) {
                arrow.m_20254_(100);
            }
            bow.m_41622_(1, player, holder -> holder.m_21190_(player.m_7655_()));
            // In creative, the game's bow gives creative-only pickup to spectral and tipped arrows
            // only, while this stub gives it to any ammunition other than Items.f_42412_.
            if (keepsAmmo || player.m_150110_().f_35937_ && !ammo.m_150930_(Items.f_42412_)) {
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.m_7967_(arrow);
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS,
                1.0F, 1.0F / (level.f_46441_.m_188501_() * 0.4F + 1.2F) + power * 0.5F);
        if (!keepsAmmo && !player.m_150110_().f_35937_) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) {
                player.m_150109_().m_36057_(ammo);
            }
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    /** getPowerForTime: a full draw takes 20 ticks */
    public static float m_40661_(int ticks) {
        float draw = ticks / 20.0F;
        return Math.min(1.0F, (draw * draw + draw * 2.0F) / 3.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        boolean hasAmmo = !player.m_6298_(bow).m_41619_();
        InteractionResultHolder<ItemStack> nocked = ForgeEventFactory.onArrowNock(bow, level, player, hand, hasAmmo);
        if (nocked != null) {
            return nocked;
        }
        if (!player.m_150110_().f_35937_ && !hasAmmo) {
            return InteractionResultHolder.m_19100_(bow);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }

    @Override
    public int m_6615_() {
        return 15;
    }

    /** Forge: lets a bow change the arrow it is about to shoot; a plain bow keeps it. */
    public AbstractArrow customArrow(AbstractArrow arrow) {
        return arrow;
    }
}
