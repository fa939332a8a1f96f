// Stand-in for the game's PotionUtils: a stack's potion kind, kept under "Potion" in its tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Extra effects are stored as a compound list under "CustomPotionEffects" and read after the
 * potion's own effects. Setting the empty potion removes the "Potion" key, and a missing or
 * unknown id reads back as the empty potion.
 */
public final class PotionUtils {
    private PotionUtils() {
    }

    /** getPotion */
    public static Potion m_43579_(ItemStack stack) {
        return m_43577_(stack.m_41783_());
    }

    /** getPotion from a tag; EMPTY without one */
    public static Potion m_43577_(CompoundTag tag) {
        return tag == null ? Potions.f_43598_ : Potions.byId(tag.m_128461_("Potion"));
    }

    /** getMobEffects: the potion's effects, then the stack's own under "CustomPotionEffects" */
    public static java.util.List<net.minecraft.world.effect.MobEffectInstance> m_43547_(ItemStack stack) {
        java.util.List<net.minecraft.world.effect.MobEffectInstance> effects = new java.util.ArrayList<>();
        for (net.minecraft.world.effect.MobEffectInstance effect : m_43579_(stack).m_43488_()) {
            effects.add(new net.minecraft.world.effect.MobEffectInstance(effect));
        }
        if (stack.m_41783_() != null) {
            for (net.minecraft.nbt.Tag tag : stack.m_41783_().m_128437_("CustomPotionEffects", 10)) {
                net.minecraft.world.effect.MobEffectInstance effect = net.minecraft.world.effect.MobEffectInstance.m_19560_((CompoundTag) tag);
                if (effect != null) {
                    effects.add(effect);
                }
            }
        }
        return effects;
    }

    /** setCustomEffects: adds the effects to the stack's own */
    public static ItemStack m_43552_(ItemStack stack, java.util.Collection<net.minecraft.world.effect.MobEffectInstance> effects) {
        if (!effects.isEmpty()) {
            net.minecraft.nbt.ListTag list = stack.m_41784_().m_128437_("CustomPotionEffects", 10);
            for (net.minecraft.world.effect.MobEffectInstance effect : effects) {
                list.add(effect.m_19555_(new CompoundTag()));
            }
            stack.m_41784_().m_128365_("CustomPotionEffects", list);
        }
        return stack;
    }

    /** setPotion */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("Potion");
            }
        } else {
            stack.m_41784_().m_128359_("Potion", Potions.idOf(potion).toString());
        }
        return stack;
    }
}
