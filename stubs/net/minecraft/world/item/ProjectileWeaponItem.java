// Stand-in for the game's ProjectileWeaponItem: a weapon that shoots ammunition found on its holder.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public abstract class ProjectileWeaponItem extends Item {
    /** ARROW_ONLY: anything in the arrows item tag */
    public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_204117_(ItemTags.f_13161_);

    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** getSupportedHeldProjectiles: what it takes from a hand; the same as from the inventory unless a weapon says otherwise */
    public Predicate<ItemStack> m_6442_() {
        return m_6437_();
    }

    /** getAllSupportedProjectiles */
    public abstract Predicate<ItemStack> m_6437_();

    /** getHeldProjectile: the offhand stack if it fits, else the main-hand stack if it fits, else empty */
    public static ItemStack m_43010_(LivingEntity holder, Predicate<ItemStack> fits) {
        if (fits.test(holder.m_21120_(InteractionHand.OFF_HAND))) {
            return holder.m_21120_(InteractionHand.OFF_HAND);
        }
        return fits.test(holder.m_21120_(InteractionHand.MAIN_HAND)) ? holder.m_21120_(InteractionHand.MAIN_HAND) : ItemStack.f_41583_;
    }

    @Override
    public int m_6473_() {
        return 1;
    }

    /** getDefaultProjectileRange */
    public abstract int m_6615_();
}
