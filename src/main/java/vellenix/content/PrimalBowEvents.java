package vellenix.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

public class PrimalBowEvents {
    static void position(AbstractArrow arrow, LivingEntity owner, boolean ahead) {
        // Converts the yaw from degrees to radians for the sine and cosine below.
        float yaw = owner.getYRot() * Mth.PI / 180;
        arrow.setOwner(owner);
        arrow.setYRot(owner.getYRot());
        arrow.setXRot(owner.getXRot());
        // Shifts the spawn point 0.16 blocks sideways from the eye, at 0.1 below eye height.
        arrow.setPos(owner.getX() - Mth.cos(yaw) * 0.16F, owner.getEyeY() - 0.10000000014901161,
                owner.getZ() - Mth.sin(yaw) * 0.16F);
        // Move one block further along the owner's view direction
        if (ahead) arrow.setPos(arrow.position().add(owner.getLookAngle()));
    }

    /** Finds the first elemental ammunition stack in the main inventory. */
    static ItemStack ammunition(Player player) {
        // Searches only the main inventory list, so offhand and armor slots are never chosen here.
        return player.getInventory().items.stream()
                .filter(stack -> !stack.isEmpty() && stack.getItem() instanceof PrimalArrowItem).findFirst()
                .orElse(ItemStack.EMPTY);
    }

    static void enchant(AbstractArrow arrow, ItemStack bow, int extraPunch) {
        int power = bow.getEnchantmentLevel(Enchantments.POWER_ARROWS);
        // Power adds 0.5 per level plus 0.5, for example level 2 adds 1.5.
        if (power > 0) arrow.setBaseDamage(arrow.getBaseDamage() + power * 0.5 + 0.5);
        int punch = bow.getEnchantmentLevel(Enchantments.PUNCH_ARROWS) + extraPunch;
        // Setting knockback only when positive keeps any element knockback already applied when
        // there is no punch.
        if (punch > 0) arrow.setKnockback(punch);
        // Flame sets the arrow burning for 100 seconds, which it passes on to targets it hits.
        if (bow.getEnchantmentLevel(Enchantments.FLAMING_ARROWS) > 0) arrow.setSecondsOnFire(100);
    }

    static void wearAndSound(Player player, ItemStack bow, float charge) {
        // Costs one durability; if the bow breaks the break animation plays for the hand in use.
        bow.hurtAndBreak(1, player, entity -> entity.broadcastBreakEvent(player.getUsedItemHand()));
        player.level().playSound(null, player, SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS,
                1, 1 / (player.getRandom().nextFloat() * 0.4F + 1.2F) + charge * 0.5F);
    }

    private PrimalBowEvents() {}
}
