// Stand-in for the game's ArrowItem: ammunition that makes the arrow a bow shoots.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    /** createArrow: a plain arrow from the shooter's eyes */
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        // Stack ignored; the game copies its potion effects to the arrow.
        return new Arrow(level, shooter);
    }

    /** Forge: whether a shot from this bow leaves the stack whole; Infinity keeps only the plain arrow. */
    public boolean isInfinite(ItemStack stack, ItemStack bow, Player player) {
        int infinity = EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow);
        return infinity > 0 && getClass() == ArrowItem.class;
    }
}
