// Stand-in for the game's Potion: a named potion kind.
package net.minecraft.world.item.alchemy;

/**
 * Holds a fixed name and effect list, and toString gives back the name.
 */
public class Potion {
    private final String name;
    private final java.util.List<net.minecraft.world.effect.MobEffectInstance> effects;

    public Potion(String name, net.minecraft.world.effect.MobEffectInstance... effects) {
        this.name = name;
        this.effects = java.util.List.of(effects);
    }

    /** getEffects */
    public java.util.List<net.minecraft.world.effect.MobEffectInstance> m_43488_() {
        return effects;
    }

    @Override
    public String toString() {
        return name;
    }
}
