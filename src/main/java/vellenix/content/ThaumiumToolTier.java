package vellenix.content;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The thaumium tool material; repaired with thaumium ingots. Figures match the thaumium-repaired
 * tier of the elemental sword.
 */
public enum ThaumiumToolTier implements Tier {
    /**
     * There is one constant, so every use shares the same tier figures.
     */
    INSTANCE;

    @Override public int m_6609_() { return 1000; }
    @Override public float m_6624_() { return 8.0F; }
    @Override public float m_6631_() { return 3.0F; }
    @Override public int m_6604_() { return 3; }
    @Override public int m_6601_() { return 18; }
    /**
     * Any item other than the thaumium material will not repair tools of this tier.
     */
    @Override public Ingredient m_6282_() { return Ingredient.m_43929_(TCItems.material(MaterialType.THAUMIUM)); }
}
