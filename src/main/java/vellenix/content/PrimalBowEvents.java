/*
 * Static helpers for primal bow firing: placing an arrow at its owner, finding elemental
 * ammunition, applying bow enchantments, and charging bow wear and the firing sound. They share no
 * state; each one acts only on the arrow, bow stack or player passed in.
 */
package vellenix.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Holds only static helpers; the private constructor blocks instances.
 */
public class PrimalBowEvents {
    static void position(AbstractArrow arrow, LivingEntity owner, boolean ahead) {
        // Yaw converted from degrees to radians for the sideways offset below.
        float yaw = owner.m_146908_() * Mth.f_144830_ / 180;
        arrow.m_5602_(owner);
        arrow.m_146922_(owner.m_146908_());
        arrow.m_146926_(owner.m_146909_());
        // Starts 0.16 blocks to the side of the owner, perpendicular to the yaw, and about 0.1
        // below eye height.
        arrow.m_6034_(owner.m_20185_() - Mth.m_14089_(yaw) * 0.16F, owner.m_20188_() - 0.10000000014901161,
                owner.m_20189_() - Mth.m_14031_(yaw) * 0.16F);
        // Move one block further along the owner's view direction
        if (ahead) arrow.m_146884_(arrow.m_20182_().m_82549_(owner.m_20154_()));
    }

    /** Finds the first elemental ammunition stack in the main inventory. */
    static ItemStack ammunition(Player player) {
        // Only the main list is searched, in slot order, so the offhand is ignored; with no match
        // the shared empty stack is returned rather than null.
        return player.m_150109_().f_35974_.stream()
                .filter(stack -> !stack.m_41619_() && stack.m_41720_() instanceof PrimalArrowItem).findFirst()
                .orElse(ItemStack.f_41583_);
    }

    static void enchant(AbstractArrow arrow, ItemStack bow, int extraPunch) {
        int power = bow.getEnchantmentLevel(Enchantments.f_44988_);
        // Power adds level*0.5+0.5 to base damage: level 2 on 2.1 gives 3.6.
        if (power > 0) arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
        int punch = bow.getEnchantmentLevel(Enchantments.f_44989_) + extraPunch;
        // Knockback is set only when positive, so with no Punch and no extra the arrow keeps its
        // own; on a PrimalArrowEntity with element 3 the override adds one more.
        if (punch > 0) arrow.m_36735_(punch);
        // Flame sets the arrow burning with duration 100.
        if (bow.getEnchantmentLevel(Enchantments.f_44990_) > 0) arrow.m_20254_(100);
    }

    static void wearAndSound(Player player, ItemStack bow, float charge) {
        // Costs one durability; when the bow breaks, the callback signals the break for the hand
        // the player is using.
        bow.m_41622_(1, player, entity -> entity.m_21190_(player.m_7655_()));
        // Pitch rises with charge: a random roll of 0 with full charge 1 gives 1/1.2 + 0.5, about
        // 1.33.
        player.m_9236_().m_6269_(null, player, SoundEvents.f_11687_, SoundSource.PLAYERS,
                1, 1 / (player.m_217043_().m_188501_() * 0.4F + 1.2F) + charge * 0.5F);
    }

    private PrimalBowEvents() {}
}
