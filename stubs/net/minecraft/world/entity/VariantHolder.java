// Stand-in for the game's VariantHolder: an entity that comes in variants.
package net.minecraft.world.entity;

public interface VariantHolder<T> {
    /** getVariant */
    T m_28554_();
}
