// Stand-in for the game's PotionUtils: a stack's potion kind, kept under "Potion" in its tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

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
