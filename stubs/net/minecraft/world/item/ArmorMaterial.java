// Stand-in for the game's ArmorMaterial: what a piece of armour is made of, giving each type its
// durability and defense.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getDurabilityForType */
    int m_266425_(ArmorItem.Type type);

    /** getDefenseForType */
    int m_7365_(ArmorItem.Type type);
}
