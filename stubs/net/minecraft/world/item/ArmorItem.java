// Stand-in for the game's ArmorItem: a wearable piece of armour of one type (helmet, chestplate,
// leggings or boots).
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final Type type;
    private final int defense;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.type = type;
        this.defense = material.m_7365_(type);
    }

    /** getDefense */
    public int m_40404_() {
        return defense;
    }

    /** getType */
    public Type m_266204_() {
        return type;
    }

    public enum Type {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS
    }
}
