// Stand-in for the game's ArmorMaterials: the vanilla armour materials, each with its durability
// multiplier and its defense by type (helmet, chestplate, leggings, boots).
package net.minecraft.world.item;

/**
 * No turtle or netherite here, unlike the game.
 */
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER(5, 1, 3, 2, 1),
    CHAIN(15, 2, 5, 4, 1),
    IRON(15, 2, 6, 5, 2),
    GOLD(7, 2, 5, 3, 1),
    DIAMOND(33, 3, 8, 6, 3);

    /** Base durability of each type, in the order of ArmorItem.Type. */
    private static final int[] DURABILITY = {11, 16, 15, 13};
    private final int multiplier;
    private final int[] defense;

    ArmorMaterials(int multiplier, int... defense) {
        this.multiplier = multiplier;
        this.defense = defense;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return DURABILITY[type.ordinal()] * multiplier;
    }

    @Override
    public int m_7365_(ArmorItem.Type type) {
        return defense[type.ordinal()];
    }
}
